package com.ca.endevor.service;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.client.Entity;
import javax.ws.rs.client.Invocation;
import javax.ws.rs.client.WebTarget;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriBuilder;

import org.eclipse.core.runtime.IProgressMonitor;
import org.glassfish.jersey.media.multipart.FormDataMultiPart;

/**
 * Client of the REST service: one resource class per path of the service.
 * <p>
 * A resource is built on a client and a base URI, and its client is closed after its first
 * request, so each resource serves one request only. Every request method returns null when the
 * monitor cancels the request. Asked for a Response it returns the raw response whatever its
 * status; asked for any other type it throws a WebApplicationException for a status of 400 or
 * above and otherwise reads the entity as that type. A null monitor makes the call synchronous.
 */
public class EndevorServiceRest {

	/**
	 * Base URI of the service on the local host.
	 */
	public static final URI BASE_URI = URI.create("http://localhost:8080/EndevorService/rest"); //$NON-NLS-1$

	public static Client createClient() {
		return ClientBuilder.newClient();
	}

	public static Root root(Client client, URI baseURI) {
		return new Root(client, baseURI);
	}

	public static DatasourceAuth datasourceAuth(Client client, URI baseURI, String datasource) {
		return new DatasourceAuth(client, baseURI, datasource);
	}

	public static DatasourceEnv datasourceEnv(Client client, URI baseURI, String datasource) {
		return new DatasourceEnv(client, baseURI, datasource);
	}

	public static DatasourceEnvEnvironmentStgnum datasourceEnvEnvironmentStgnum(Client client, URI baseURI,
			String datasource, String environment) {
		return new DatasourceEnvEnvironmentStgnum(client, baseURI, datasource, environment);
	}

	public static DatasourceEnvEnvironmentStgnumStageSys datasourceEnvEnvironmentStgnumStageSys(Client client,
			URI baseURI, String datasource, String environment, String stage) {
		return new DatasourceEnvEnvironmentStgnumStageSys(client, baseURI, datasource, environment, stage);
	}

	public static DatasourceEnvEnvironmentStgnumStageSysSystemSubsys datasourceEnvEnvironmentStgnumStageSysSystemSubsys(
			Client client, URI baseURI, String datasource, String environment, String stage, String system) {
		return new DatasourceEnvEnvironmentStgnumStageSysSystemSubsys(client, baseURI, datasource, environment, stage,
				system);
	}

	public static DatasourceEnvEnvironmentStgnumStageSysSystemType datasourceEnvEnvironmentStgnumStageSysSystemType(
			Client client, URI baseURI, String datasource, String environment, String stage, String system) {
		return new DatasourceEnvEnvironmentStgnumStageSysSystemType(client, baseURI, datasource, environment, stage,
				system);
	}

	public static DatasourceEnvEnvironmentStgnumStageSysSystemSubsysSubsystemTypeTypeEle datasourceEnvEnvironmentStgnumStageSysSystemSubsysSubsystemTypeTypeEle(
			Client client, URI baseURI, String datasource, String environment, String stage, String system,
			String subsystem, String type) {
		return new DatasourceEnvEnvironmentStgnumStageSysSystemSubsysSubsystemTypeTypeEle(client, baseURI, datasource,
				environment, stage, system, subsystem, type);
	}

	public static DatasourceEnvEnvironmentStgnumStageSysSystemTypeTypePgroup datasourceEnvEnvironmentStgnumStageSysSystemTypeTypePgroup(
			Client client, URI baseURI, String datasource, String environment, String stage, String system,
			String type) {
		return new DatasourceEnvEnvironmentStgnumStageSysSystemTypeTypePgroup(client, baseURI, datasource, environment,
				stage, system, type);
	}

	public static DatasourceScl datasourceScl(Client client, URI baseURI, String datasource) {
		return new DatasourceScl(client, baseURI, datasource);
	}

	/**
	 * The status rule every request method shares: null stays null (cancelled), a Response is
	 * returned as it is, a status of 400 or above is thrown, anything else is read as returnType.
	 */
	private static <T> T readResponse(Response response, Class<T> returnType) {
		if (response == null) {
			return null; // request was cancelled
		}
		if (Response.class.isAssignableFrom(returnType)) {
			return returnType.cast(response);
		}
		if (response.getStatus() >= 400) {
			throw new WebApplicationException(response);
		}
		return response.readEntity(returnType);
	}

	/**
	 * Sets the query parameter to the value, or removes it when the value is null.
	 */
	private static UriBuilder query(UriBuilder uriBuilder, String name, Object value) {
		if (value != null) {
			return uriBuilder.replaceQueryParam(name, value);
		}
		return uriBuilder.replaceQueryParam(name, (Object[]) null);
	}

	/**
	 * The service root "/": the configurations (data sources) the service offers.
	 */
	public static class Root {

		private Client _client;
		private UriBuilder _uriBuilder;
		private Map<String, Object> _templateAndMatrixParameterValues;

		public Root(Client client, URI baseUri) {
			_client = client;
			_uriBuilder = UriBuilder.fromUri(baseUri);
			_uriBuilder = _uriBuilder.path("/");
			_templateAndMatrixParameterValues = new HashMap<>();
		}

		public <T> T getAsJson(Class<T> returnType, IProgressMonitor monitor) {
			UriBuilder localUriBuilder = _uriBuilder.clone();
			WebTarget resource = _client.target(localUriBuilder.buildFromMap(_templateAndMatrixParameterValues));
			Invocation.Builder resourceBuilder = resource.request(MediaType.APPLICATION_JSON);
			Response response = new EndevorRestAsynchHandler(_client).requestGET(resourceBuilder, monitor);
			return readResponse(response, returnType);
		}
	}

	/**
	 * "/{datasource}/auth": asks for a passticket.
	 */
	public static class DatasourceAuth {

		private Client _client;
		private UriBuilder _uriBuilder;
		private Map<String, Object> _templateAndMatrixParameterValues;

		public DatasourceAuth(Client client, URI baseUri, String datasource) {
			_client = client;
			_uriBuilder = UriBuilder.fromUri(baseUri);
			_uriBuilder = _uriBuilder.path("/{datasource}/auth");
			_templateAndMatrixParameterValues = new HashMap<>();
			_templateAndMatrixParameterValues.put("datasource", datasource);
		}

		public <T> T getAsJson(Class<T> returnType, IProgressMonitor monitor) {
			UriBuilder localUriBuilder = _uriBuilder.clone();
			WebTarget resource = _client.target(localUriBuilder.buildFromMap(_templateAndMatrixParameterValues));
			Invocation.Builder resourceBuilder = resource.request(MediaType.APPLICATION_JSON);
			Response response = new EndevorRestAsynchHandler(_client).requestGET(resourceBuilder, monitor);
			return readResponse(response, returnType);
		}
	}

	/**
	 * "/{datasource}/env": the environments.
	 */
	public static class DatasourceEnv {

		private Client _client;
		private UriBuilder _uriBuilder;
		private Map<String, Object> _templateAndMatrixParameterValues;

		public DatasourceEnv(Client client, URI baseUri, String datasource) {
			_client = client;
			_uriBuilder = UriBuilder.fromUri(baseUri);
			_uriBuilder = _uriBuilder.path("/{datasource}/env");
			_templateAndMatrixParameterValues = new HashMap<>();
			_templateAndMatrixParameterValues.put("datasource", datasource);
		}

		public <T> T getAsJson(Class<T> returnType, IProgressMonitor monitor) {
			UriBuilder localUriBuilder = _uriBuilder.clone();
			WebTarget resource = _client.target(localUriBuilder.buildFromMap(_templateAndMatrixParameterValues));
			Invocation.Builder resourceBuilder = resource.request(MediaType.APPLICATION_JSON);
			Response response = new EndevorRestAsynchHandler(_client).requestGET(resourceBuilder, monitor);
			return readResponse(response, returnType);
		}
	}

	/**
	 * "/{datasource}/env/{environment}/stgnum": the stages of an environment ("*" for all).
	 */
	public static class DatasourceEnvEnvironmentStgnum {

		private Client _client;
		private UriBuilder _uriBuilder;
		private Map<String, Object> _templateAndMatrixParameterValues;

		public DatasourceEnvEnvironmentStgnum(Client client, URI baseUri, String datasource, String environment) {
			_client = client;
			_uriBuilder = UriBuilder.fromUri(baseUri);
			_uriBuilder = _uriBuilder.path("/{datasource}/env/{environment}/stgnum");
			_templateAndMatrixParameterValues = new HashMap<>();
			_templateAndMatrixParameterValues.put("datasource", datasource);
			_templateAndMatrixParameterValues.put("environment", environment);
		}

		public <T> T getAsJson(Class<T> returnType, IProgressMonitor monitor) {
			UriBuilder localUriBuilder = _uriBuilder.clone();
			WebTarget resource = _client.target(localUriBuilder.buildFromMap(_templateAndMatrixParameterValues));
			Invocation.Builder resourceBuilder = resource.request(MediaType.APPLICATION_JSON);
			Response response = new EndevorRestAsynchHandler(_client).requestGET(resourceBuilder, monitor);
			return readResponse(response, returnType);
		}
	}

	/**
	 * "/{datasource}/env/{environment}/stgnum/{stage}/sys": the systems; the stage is a stage
	 * number or "*".
	 */
	public static class DatasourceEnvEnvironmentStgnumStageSys {

		private Client _client;
		private UriBuilder _uriBuilder;
		private Map<String, Object> _templateAndMatrixParameterValues;

		public DatasourceEnvEnvironmentStgnumStageSys(Client client, URI baseUri, String datasource,
				String environment, String stage) {
			_client = client;
			_uriBuilder = UriBuilder.fromUri(baseUri);
			_uriBuilder = _uriBuilder.path("/{datasource}/env/{environment}/stgnum/{stage}/sys");
			_templateAndMatrixParameterValues = new HashMap<>();
			_templateAndMatrixParameterValues.put("datasource", datasource);
			_templateAndMatrixParameterValues.put("environment", environment);
			_templateAndMatrixParameterValues.put("stage", stage);
		}

		public <T> T getAsJson(Class<T> returnType, IProgressMonitor monitor) {
			UriBuilder localUriBuilder = _uriBuilder.clone();
			WebTarget resource = _client.target(localUriBuilder.buildFromMap(_templateAndMatrixParameterValues));
			Invocation.Builder resourceBuilder = resource.request(MediaType.APPLICATION_JSON);
			Response response = new EndevorRestAsynchHandler(_client).requestGET(resourceBuilder, monitor);
			return readResponse(response, returnType);
		}
	}

	/**
	 * ".../stgnum/{stage}/sys/{system}/subsys": the subsystems of a system.
	 */
	public static class DatasourceEnvEnvironmentStgnumStageSysSystemSubsys {

		private Client _client;
		private UriBuilder _uriBuilder;
		private Map<String, Object> _templateAndMatrixParameterValues;

		public DatasourceEnvEnvironmentStgnumStageSysSystemSubsys(Client client, URI baseUri, String datasource,
				String environment, String stage, String system) {
			_client = client;
			_uriBuilder = UriBuilder.fromUri(baseUri);
			_uriBuilder = _uriBuilder.path("/{datasource}/env/{environment}/stgnum/{stage}/sys/{system}/subsys");
			_templateAndMatrixParameterValues = new HashMap<>();
			_templateAndMatrixParameterValues.put("datasource", datasource);
			_templateAndMatrixParameterValues.put("environment", environment);
			_templateAndMatrixParameterValues.put("stage", stage);
			_templateAndMatrixParameterValues.put("system", system);
		}

		public <T> T getAsJson(Class<T> returnType, IProgressMonitor monitor) {
			UriBuilder localUriBuilder = _uriBuilder.clone();
			WebTarget resource = _client.target(localUriBuilder.buildFromMap(_templateAndMatrixParameterValues));
			Invocation.Builder resourceBuilder = resource.request(MediaType.APPLICATION_JSON);
			Response response = new EndevorRestAsynchHandler(_client).requestGET(resourceBuilder, monitor);
			return readResponse(response, returnType);
		}
	}

	/**
	 * ".../stgnum/{stage}/sys/{system}/type": the types of a system. Query parameters: path (LOG or
	 * PHY), search (SEA or NOS) and return (ALL or FIR); a null value is not sent.
	 */
	public static class DatasourceEnvEnvironmentStgnumStageSysSystemType {

		private Client _client;
		private UriBuilder _uriBuilder;
		private Map<String, Object> _templateAndMatrixParameterValues;

		public DatasourceEnvEnvironmentStgnumStageSysSystemType(Client client, URI baseUri, String datasource,
				String environment, String stage, String system) {
			_client = client;
			_uriBuilder = UriBuilder.fromUri(baseUri);
			_uriBuilder = _uriBuilder.path("/{datasource}/env/{environment}/stgnum/{stage}/sys/{system}/type");
			_templateAndMatrixParameterValues = new HashMap<>();
			_templateAndMatrixParameterValues.put("datasource", datasource);
			_templateAndMatrixParameterValues.put("environment", environment);
			_templateAndMatrixParameterValues.put("stage", stage);
			_templateAndMatrixParameterValues.put("system", system);
		}

		public Type type(String type) {
			return new Type(_client, _uriBuilder.buildFromMap(_templateAndMatrixParameterValues), type);
		}

		public <T> T getAsJson(String path, String search, String ret, Class<T> returnType,
				IProgressMonitor monitor) {
			UriBuilder localUriBuilder = _uriBuilder.clone();
			localUriBuilder = query(localUriBuilder, "path", path); //$NON-NLS-1$
			localUriBuilder = query(localUriBuilder, "search", search); //$NON-NLS-1$
			localUriBuilder = query(localUriBuilder, "return", ret); //$NON-NLS-1$
			WebTarget resource = _client.target(localUriBuilder.buildFromMap(_templateAndMatrixParameterValues));
			Invocation.Builder resourceBuilder = resource.request(MediaType.APPLICATION_JSON);
			Response response = new EndevorRestAsynchHandler(_client).requestGET(resourceBuilder, monitor);
			return readResponse(response, returnType);
		}

		/**
		 * One type, ".../type/{type}", with the same query parameters.
		 */
		public static class Type {

			private Client _client;
			private UriBuilder _uriBuilder;
			private Map<String, Object> _templateAndMatrixParameterValues;

			public Type(Client client, URI baseUri, String type) {
				_client = client;
				_uriBuilder = UriBuilder.fromUri(baseUri);
				_uriBuilder = _uriBuilder.path("/{type}");
				_templateAndMatrixParameterValues = new HashMap<>();
				_templateAndMatrixParameterValues.put("type", type);
			}

			public <T> T getAsJson(String path, String search, String ret, Class<T> returnType,
					IProgressMonitor monitor) {
				UriBuilder localUriBuilder = _uriBuilder.clone();
				localUriBuilder = query(localUriBuilder, "path", path); //$NON-NLS-1$
				localUriBuilder = query(localUriBuilder, "search", search); //$NON-NLS-1$
				localUriBuilder = query(localUriBuilder, "return", ret); //$NON-NLS-1$
				WebTarget resource = _client.target(localUriBuilder.buildFromMap(_templateAndMatrixParameterValues));
				Invocation.Builder resourceBuilder = resource.request(MediaType.APPLICATION_JSON);
				Response response = new EndevorRestAsynchHandler(_client).requestGET(resourceBuilder, monitor);
				return readResponse(response, returnType);
			}
		}
	}

	/**
	 * ".../sys/{system}/subsys/{subsystem}/type/{type}/ele": the elements of a location. Query
	 * parameters of the lists: data (ALL, BAS, ELE or COMP), search (SEA or NOS), return (ALL or
	 * FIR) and path (LOG or PHY); a null value is not sent.
	 */
	public static class DatasourceEnvEnvironmentStgnumStageSysSystemSubsysSubsystemTypeTypeEle {

		private Client _client;
		private UriBuilder _uriBuilder;
		private Map<String, Object> _templateAndMatrixParameterValues;

		public DatasourceEnvEnvironmentStgnumStageSysSystemSubsysSubsystemTypeTypeEle(Client client, URI baseUri,
				String datasource, String environment, String stage, String system, String subsystem, String type) {
			_client = client;
			_uriBuilder = UriBuilder.fromUri(baseUri);
			_uriBuilder = _uriBuilder.path(
					"/{datasource}/env/{environment}/stgnum/{stage}/sys/{system}/subsys/{subsystem}/type/{type}/ele");
			_templateAndMatrixParameterValues = new HashMap<>();
			_templateAndMatrixParameterValues.put("datasource", datasource);
			_templateAndMatrixParameterValues.put("environment", environment);
			_templateAndMatrixParameterValues.put("stage", stage);
			_templateAndMatrixParameterValues.put("system", system);
			_templateAndMatrixParameterValues.put("subsystem", subsystem);
			_templateAndMatrixParameterValues.put("type", type);
		}

		public Element element(String element) {
			return new Element(_client, _uriBuilder.buildFromMap(_templateAndMatrixParameterValues), element);
		}

		public <T> T getAsJson(String data, String search, String ret, String path, Class<T> returnType,
				IProgressMonitor monitor) {
			UriBuilder localUriBuilder = _uriBuilder.clone();
			localUriBuilder = query(localUriBuilder, "data", data); //$NON-NLS-1$
			localUriBuilder = query(localUriBuilder, "search", search); //$NON-NLS-1$
			localUriBuilder = query(localUriBuilder, "return", ret); //$NON-NLS-1$
			localUriBuilder = query(localUriBuilder, "path", path); //$NON-NLS-1$
			WebTarget resource = _client.target(localUriBuilder.buildFromMap(_templateAndMatrixParameterValues));
			Invocation.Builder resourceBuilder = resource.request(MediaType.APPLICATION_JSON);
			Response response = new EndevorRestAsynchHandler(_client).requestGET(resourceBuilder, monitor);
			return readResponse(response, returnType);
		}

		/**
		 * One element, ".../ele/{element}": list it, read its source or listing, add it (POST),
		 * update it or act on it (PUT) and delete it.
		 */
		public static class Element {

			private Client _client;
			private UriBuilder _uriBuilder;
			private Map<String, Object> _templateAndMatrixParameterValues;

			public Element(Client client, URI baseUri, String element) {
				_client = client;
				_uriBuilder = UriBuilder.fromUri(baseUri);
				_uriBuilder = _uriBuilder.path("/{element}");
				_templateAndMatrixParameterValues = new HashMap<>();
				_templateAndMatrixParameterValues.put("element", element);
			}

			public <T> T getAsJson(String data, String search, String ret, String path, Class<T> returnType,
					IProgressMonitor monitor) {
				UriBuilder localUriBuilder = _uriBuilder.clone();
				localUriBuilder = query(localUriBuilder, "data", data); //$NON-NLS-1$
				localUriBuilder = query(localUriBuilder, "search", search); //$NON-NLS-1$
				localUriBuilder = query(localUriBuilder, "return", ret); //$NON-NLS-1$
				localUriBuilder = query(localUriBuilder, "path", path); //$NON-NLS-1$
				WebTarget resource = _client.target(localUriBuilder.buildFromMap(_templateAndMatrixParameterValues));
				Invocation.Builder resourceBuilder = resource.request(MediaType.APPLICATION_JSON);
				Response response = new EndevorRestAsynchHandler(_client).requestGET(resourceBuilder, monitor);
				return readResponse(response, returnType);
			}

			/**
			 * The source of the element (print null), of one of its levels (version and level), or
			 * a listing such as print=COMPONENTS. oveSign and noSignout are "yes" or "no".
			 */
			public <T> T getAsOctetStream(String oveSign, String noSignout, String ccid, String comment,
					String search, String version, String level, String print, Class<T> returnType,
					IProgressMonitor monitor) {
				UriBuilder localUriBuilder = _uriBuilder.clone();
				localUriBuilder = query(localUriBuilder, "oveSign", oveSign); //$NON-NLS-1$
				localUriBuilder = query(localUriBuilder, "noSignout", noSignout); //$NON-NLS-1$
				localUriBuilder = query(localUriBuilder, "ccid", ccid); //$NON-NLS-1$
				localUriBuilder = query(localUriBuilder, "comment", comment); //$NON-NLS-1$
				localUriBuilder = query(localUriBuilder, "search", search); //$NON-NLS-1$
				localUriBuilder = query(localUriBuilder, "version", version); //$NON-NLS-1$
				localUriBuilder = query(localUriBuilder, "level", level); //$NON-NLS-1$
				localUriBuilder = query(localUriBuilder, "print", print); //$NON-NLS-1$
				WebTarget resource = _client.target(localUriBuilder.buildFromMap(_templateAndMatrixParameterValues));
				Invocation.Builder resourceBuilder = resource.request(MediaType.APPLICATION_OCTET_STREAM);
				Response response = new EndevorRestAsynchHandler(_client).requestGET(resourceBuilder, monitor);
				return readResponse(response, returnType);
			}

			/**
			 * Adds the element.
			 */
			public <T> T postMultipartFormDataAsJson(FormDataMultiPart input, Class<T> returnType,
					IProgressMonitor monitor) {
				UriBuilder localUriBuilder = _uriBuilder.clone();
				WebTarget resource = _client.target(localUriBuilder.buildFromMap(_templateAndMatrixParameterValues));
				Invocation.Builder resourceBuilder = resource.request(MediaType.APPLICATION_JSON);
				Response response = new EndevorRestAsynchHandler(_client).requestPOST(resourceBuilder,
						Entity.entity(input, MediaType.MULTIPART_FORM_DATA_TYPE), monitor);
				return readResponse(response, returnType);
			}

			/**
			 * Updates the element.
			 */
			public <T> T putMultipartFormDataAsJson(FormDataMultiPart input, Class<T> returnType,
					IProgressMonitor monitor) {
				UriBuilder localUriBuilder = _uriBuilder.clone();
				WebTarget resource = _client.target(localUriBuilder.buildFromMap(_templateAndMatrixParameterValues));
				Invocation.Builder resourceBuilder = resource.request(MediaType.APPLICATION_JSON);
				Response response = new EndevorRestAsynchHandler(_client).requestPUT(resourceBuilder,
						Entity.entity(input, MediaType.MULTIPART_FORM_DATA_TYPE), monitor);
				return readResponse(response, returnType);
			}

			/**
			 * Acts on the element; the JSON input names the action ("generate", "move", "signin",
			 * "retrieve").
			 */
			public <T> T putJson(String input, Class<T> returnType, IProgressMonitor monitor) {
				UriBuilder localUriBuilder = _uriBuilder.clone();
				WebTarget resource = _client.target(localUriBuilder.buildFromMap(_templateAndMatrixParameterValues));
				Invocation.Builder resourceBuilder = resource.request(MediaType.APPLICATION_JSON);
				Response response = new EndevorRestAsynchHandler(_client).requestPUT(resourceBuilder,
						Entity.entity(input, MediaType.APPLICATION_JSON_TYPE), monitor);
				return readResponse(response, returnType);
			}

			/**
			 * Deletes the element. oveSign is "yes" or "no"; a null value is not sent.
			 */
			public <T> T deleteAsJson(String oveSign, String ccid, String comment, String onlyComponents,
					String withHistory, String search, String ret, String path, String noSignout,
					Class<T> returnType, IProgressMonitor monitor) {
				UriBuilder localUriBuilder = _uriBuilder.clone();
				localUriBuilder = query(localUriBuilder, "oveSign", oveSign); //$NON-NLS-1$
				localUriBuilder = query(localUriBuilder, "ccid", ccid); //$NON-NLS-1$
				localUriBuilder = query(localUriBuilder, "comment", comment); //$NON-NLS-1$
				localUriBuilder = query(localUriBuilder, "onlyComponents", onlyComponents); //$NON-NLS-1$
				localUriBuilder = query(localUriBuilder, "withHistory", withHistory); //$NON-NLS-1$
				localUriBuilder = query(localUriBuilder, "search", search); //$NON-NLS-1$
				localUriBuilder = query(localUriBuilder, "return", ret); //$NON-NLS-1$
				localUriBuilder = query(localUriBuilder, "path", path); //$NON-NLS-1$
				localUriBuilder = query(localUriBuilder, "noSignout", noSignout); //$NON-NLS-1$
				WebTarget resource = _client.target(localUriBuilder.buildFromMap(_templateAndMatrixParameterValues));
				Invocation.Builder resourceBuilder = resource.request(MediaType.APPLICATION_JSON);
				Response response = new EndevorRestAsynchHandler(_client).requestDELETE(resourceBuilder, monitor);
				return readResponse(response, returnType);
			}
		}
	}

	/**
	 * ".../sys/{system}/type/{type}/pgroup": the processor groups of a type.
	 */
	public static class DatasourceEnvEnvironmentStgnumStageSysSystemTypeTypePgroup {

		private Client _client;
		private UriBuilder _uriBuilder;
		private Map<String, Object> _templateAndMatrixParameterValues;

		public DatasourceEnvEnvironmentStgnumStageSysSystemTypeTypePgroup(Client client, URI baseUri,
				String datasource, String environment, String stage, String system, String type) {
			_client = client;
			_uriBuilder = UriBuilder.fromUri(baseUri);
			_uriBuilder = _uriBuilder.path("/{datasource}/env/{environment}/stgnum/{stage}/sys/{system}/type/{type}/pgroup");
			_templateAndMatrixParameterValues = new HashMap<>();
			_templateAndMatrixParameterValues.put("datasource", datasource);
			_templateAndMatrixParameterValues.put("environment", environment);
			_templateAndMatrixParameterValues.put("stage", stage);
			_templateAndMatrixParameterValues.put("system", system);
			_templateAndMatrixParameterValues.put("type", type);
		}

		public <T> T getAsJson(Class<T> returnType, IProgressMonitor monitor) {
			UriBuilder localUriBuilder = _uriBuilder.clone();
			WebTarget resource = _client.target(localUriBuilder.buildFromMap(_templateAndMatrixParameterValues));
			Invocation.Builder resourceBuilder = resource.request(MediaType.APPLICATION_JSON);
			Response response = new EndevorRestAsynchHandler(_client).requestGET(resourceBuilder, monitor);
			return readResponse(response, returnType);
		}
	}

	/**
	 * "/{datasource}/scl": runs SCL statements sent as a multipart form.
	 */
	public static class DatasourceScl {

		private Client _client;
		private UriBuilder _uriBuilder;
		private Map<String, Object> _templateAndMatrixParameterValues;

		public DatasourceScl(Client client, URI baseUri, String datasource) {
			_client = client;
			_uriBuilder = UriBuilder.fromUri(baseUri);
			_uriBuilder = _uriBuilder.path("/{datasource}/scl");
			_templateAndMatrixParameterValues = new HashMap<>();
			_templateAndMatrixParameterValues.put("datasource", datasource);
		}

		public <T> T postMultipartFormDataAs(FormDataMultiPart input, Class<T> returnType, IProgressMonitor monitor) {
			UriBuilder localUriBuilder = _uriBuilder.clone();
			WebTarget resource = _client.target(localUriBuilder.buildFromMap(_templateAndMatrixParameterValues));
			Invocation.Builder resourceBuilder = resource.request(MediaType.WILDCARD);
			Response response = new EndevorRestAsynchHandler(_client).requestPOST(resourceBuilder,
					Entity.entity(input, MediaType.MULTIPART_FORM_DATA_TYPE), monitor);
			return readResponse(response, returnType);
		}
	}

	/**
	 * "/{datasource}/packages": the packages of a data source, with one package, its SCL and its
	 * actions below it.
	 */
	public static class DatasourcePackages {

		private Client _client;
		private UriBuilder _uriBuilder;
		private Map<String, Object> _templateAndMatrixParameterValues;

		public DatasourcePackages(Client client, URI baseUri, String datasource) {
			_client = client;
			_uriBuilder = UriBuilder.fromUri(baseUri);
			_uriBuilder = _uriBuilder.path("/{datasource}/packages");
			_templateAndMatrixParameterValues = new HashMap<>();
			_templateAndMatrixParameterValues.put("datasource", datasource);
		}

		public Packagename packagename(String packagename) {
			return new Packagename(_client, _uriBuilder.buildFromMap(_templateAndMatrixParameterValues), packagename);
		}

		public PackagenameSCL packagenameSCL(String packagename) {
			return new PackagenameSCL(_client, _uriBuilder.buildFromMap(_templateAndMatrixParameterValues), packagename);
		}

		public PackagenameAction packagenameAction(String packagename, String action) {
			return new PackagenameAction(_client, _uriBuilder.buildFromMap(_templateAndMatrixParameterValues),
					packagename, action);
		}

		/**
		 * All packages, unfiltered.
		 */
		public <T> T getAsJson(Class<T> returnType, IProgressMonitor monitor) {
			UriBuilder localUriBuilder = _uriBuilder.clone();
			WebTarget resource = _client.target(localUriBuilder.buildFromMap(_templateAndMatrixParameterValues));
			Invocation.Builder resourceBuilder = resource.request(MediaType.APPLICATION_JSON);
			Response response = new EndevorRestAsynchHandler(_client).requestGET(resourceBuilder, monitor);
			return readResponse(response, returnType);
		}

		/**
		 * One package, "/{packagename}": define it (POST), update it (PUT) or delete it.
		 */
		public static class Packagename {

			private Client _client;
			private UriBuilder _uriBuilder;
			private Map<String, Object> _templateAndMatrixParameterValues;

			public Packagename(Client client, URI baseUri, String packagename) {
				_client = client;
				_uriBuilder = UriBuilder.fromUri(baseUri);
				_uriBuilder = _uriBuilder.path("/{packagename}");
				_templateAndMatrixParameterValues = new HashMap<>();
				_templateAndMatrixParameterValues.put("packagename", packagename);
			}

			public <T> T postMultipartFormDataAsJson(FormDataMultiPart input, Class<T> returnType,
					IProgressMonitor monitor) {
				UriBuilder localUriBuilder = _uriBuilder.clone();
				WebTarget resource = _client.target(localUriBuilder.buildFromMap(_templateAndMatrixParameterValues));
				Invocation.Builder resourceBuilder = resource.request(MediaType.APPLICATION_JSON);
				Response response = new EndevorRestAsynchHandler(_client).requestPOST(resourceBuilder,
						Entity.entity(input, MediaType.MULTIPART_FORM_DATA_TYPE), monitor);
				return readResponse(response, returnType);
			}

			public <T> T putMultipartFormDataAsJson(FormDataMultiPart input, Class<T> returnType,
					IProgressMonitor monitor) {
				UriBuilder localUriBuilder = _uriBuilder.clone();
				WebTarget resource = _client.target(localUriBuilder.buildFromMap(_templateAndMatrixParameterValues));
				Invocation.Builder resourceBuilder = resource.request(MediaType.APPLICATION_JSON);
				Response response = new EndevorRestAsynchHandler(_client).requestPUT(resourceBuilder,
						Entity.entity(input, MediaType.MULTIPART_FORM_DATA_TYPE), monitor);
				return readResponse(response, returnType);
			}

			public <T> T deleteAsJson(Class<T> returnType, IProgressMonitor monitor) {
				UriBuilder localUriBuilder = _uriBuilder.clone();
				WebTarget resource = _client.target(localUriBuilder.buildFromMap(_templateAndMatrixParameterValues));
				Invocation.Builder resourceBuilder = resource.request(MediaType.APPLICATION_JSON);
				Response response = new EndevorRestAsynchHandler(_client).requestDELETE(resourceBuilder, monitor);
				return readResponse(response, returnType);
			}
		}

		/**
		 * The SCL of one package, "/{packagename}/SCL".
		 */
		public static class PackagenameSCL {

			private Client _client;
			private UriBuilder _uriBuilder;
			private Map<String, Object> _templateAndMatrixParameterValues;

			public PackagenameSCL(Client client, URI baseUri, String packagename) {
				_client = client;
				_uriBuilder = UriBuilder.fromUri(baseUri);
				_uriBuilder = _uriBuilder.path("/{packagename}/SCL");
				_templateAndMatrixParameterValues = new HashMap<>();
				_templateAndMatrixParameterValues.put("packagename", packagename);
			}

			public <T> T getAsOctetStream(Class<T> returnType, IProgressMonitor monitor) {
				UriBuilder localUriBuilder = _uriBuilder.clone();
				WebTarget resource = _client.target(localUriBuilder.buildFromMap(_templateAndMatrixParameterValues));
				Invocation.Builder resourceBuilder = resource.request(MediaType.APPLICATION_OCTET_STREAM);
				Response response = new EndevorRestAsynchHandler(_client).requestGET(resourceBuilder, monitor);
				return readResponse(response, returnType);
			}
		}

		/**
		 * An action on one package, "/{packagename}/{action}" with the action Cast, Approve, Deny,
		 * Execute, Commit, Reset or Ship and its options as JSON.
		 */
		public static class PackagenameAction {

			private Client _client;
			private UriBuilder _uriBuilder;
			private Map<String, Object> _templateAndMatrixParameterValues;

			public PackagenameAction(Client client, URI baseUri, String packagename, String action) {
				_client = client;
				_uriBuilder = UriBuilder.fromUri(baseUri);
				_uriBuilder = _uriBuilder.path("/{packagename}/{action}");
				_templateAndMatrixParameterValues = new HashMap<>();
				_templateAndMatrixParameterValues.put("packagename", packagename);
				_templateAndMatrixParameterValues.put("action", action);
			}

			public <T> T putJson(String input, Class<T> returnType, IProgressMonitor monitor) {
				UriBuilder localUriBuilder = _uriBuilder.clone();
				WebTarget resource = _client.target(localUriBuilder.buildFromMap(_templateAndMatrixParameterValues));
				Invocation.Builder resourceBuilder = resource.request(MediaType.APPLICATION_JSON);
				Response response = new EndevorRestAsynchHandler(_client).requestPUT(resourceBuilder,
						Entity.entity(input, MediaType.APPLICATION_JSON_TYPE), monitor);
				return readResponse(response, returnType);
			}
		}
	}
}
