package com.ca.endevor.service;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.client.Entity;
import javax.ws.rs.client.Invocation;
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
	 * What every resource shares: its client, its path below the base URI with the values of the
	 * path's template parameters, and the building and sending of its requests.
	 */
	private abstract static class Resource {

		protected final Client _client;
		private final UriBuilder _uriBuilder;
		private final Map<String, Object> _templateAndMatrixParameterValues = new HashMap<>();

		/**
		 * templateValues names each template parameter of the path, followed by its value.
		 */
		Resource(Client client, URI baseUri, String path, String... templateValues) {
			_client = client;
			_uriBuilder = UriBuilder.fromUri(baseUri).path(path);
			for (int i = 0; i < templateValues.length; i += 2) {
				_templateAndMatrixParameterValues.put(templateValues[i], templateValues[i + 1]);
			}
		}

		/**
		 * The URI of this resource: the base URI of the resources below it.
		 */
		URI uri() {
			return _uriBuilder.buildFromMap(_templateAndMatrixParameterValues);
		}

		/**
		 * A request that accepts the media type, with the query parameters, each a name followed
		 * by its value; a null value is not sent.
		 */
		Invocation.Builder request(String mediaType, String... queryParameters) {
			UriBuilder localUriBuilder = _uriBuilder.clone();
			for (int i = 0; i < queryParameters.length; i += 2) {
				localUriBuilder = query(localUriBuilder, queryParameters[i], queryParameters[i + 1]);
			}
			return _client.target(localUriBuilder.buildFromMap(_templateAndMatrixParameterValues)).request(mediaType);
		}

		EndevorRestAsynchHandler handler() {
			return new EndevorRestAsynchHandler(_client);
		}

		/**
		 * GETs the resource as the media type with the query parameters, as request takes them.
		 */
		<T> T get(String mediaType, Class<T> returnType, IProgressMonitor monitor, String... queryParameters) {
			return readResponse(handler().requestGET(request(mediaType, queryParameters), monitor), returnType);
		}
	}

	/**
	 * The service root "/": the configurations (data sources) the service offers.
	 */
	public static class Root extends Resource {

		public Root(Client client, URI baseUri) {
			super(client, baseUri, "/");
		}

		public <T> T getAsJson(Class<T> returnType, IProgressMonitor monitor) {
			return get(MediaType.APPLICATION_JSON, returnType, monitor);
		}
	}

	/**
	 * "/{datasource}/auth": asks for a passticket.
	 */
	public static class DatasourceAuth extends Resource {

		public DatasourceAuth(Client client, URI baseUri, String datasource) {
			super(client, baseUri, "/{datasource}/auth", "datasource", datasource);
		}

		public <T> T getAsJson(Class<T> returnType, IProgressMonitor monitor) {
			return get(MediaType.APPLICATION_JSON, returnType, monitor);
		}
	}

	/**
	 * "/{datasource}/env": the environments.
	 */
	public static class DatasourceEnv extends Resource {

		public DatasourceEnv(Client client, URI baseUri, String datasource) {
			super(client, baseUri, "/{datasource}/env", "datasource", datasource);
		}

		public <T> T getAsJson(Class<T> returnType, IProgressMonitor monitor) {
			return get(MediaType.APPLICATION_JSON, returnType, monitor);
		}
	}

	/**
	 * "/{datasource}/env/{environment}/stgnum": the stages of an environment ("*" for all).
	 */
	public static class DatasourceEnvEnvironmentStgnum extends Resource {

		public DatasourceEnvEnvironmentStgnum(Client client, URI baseUri, String datasource, String environment) {
			super(client, baseUri, "/{datasource}/env/{environment}/stgnum", "datasource", datasource, "environment",
					environment);
		}

		public <T> T getAsJson(Class<T> returnType, IProgressMonitor monitor) {
			return get(MediaType.APPLICATION_JSON, returnType, monitor);
		}
	}

	/**
	 * "/{datasource}/env/{environment}/stgnum/{stage}/sys": the systems; the stage is a stage
	 * number or "*".
	 */
	public static class DatasourceEnvEnvironmentStgnumStageSys extends Resource {

		public DatasourceEnvEnvironmentStgnumStageSys(Client client, URI baseUri, String datasource,
				String environment, String stage) {
			super(client, baseUri, "/{datasource}/env/{environment}/stgnum/{stage}/sys", "datasource", datasource,
					"environment", environment, "stage", stage);
		}

		public <T> T getAsJson(Class<T> returnType, IProgressMonitor monitor) {
			return get(MediaType.APPLICATION_JSON, returnType, monitor);
		}
	}

	/**
	 * ".../stgnum/{stage}/sys/{system}/subsys": the subsystems of a system.
	 */
	public static class DatasourceEnvEnvironmentStgnumStageSysSystemSubsys extends Resource {

		public DatasourceEnvEnvironmentStgnumStageSysSystemSubsys(Client client, URI baseUri, String datasource,
				String environment, String stage, String system) {
			super(client, baseUri, "/{datasource}/env/{environment}/stgnum/{stage}/sys/{system}/subsys", "datasource",
					datasource, "environment", environment, "stage", stage, "system", system);
		}

		public <T> T getAsJson(Class<T> returnType, IProgressMonitor monitor) {
			return get(MediaType.APPLICATION_JSON, returnType, monitor);
		}
	}

	/**
	 * ".../stgnum/{stage}/sys/{system}/type": the types of a system. Query parameters: path (LOG or
	 * PHY), search (SEA or NOS) and return (ALL or FIR); a null value is not sent.
	 */
	public static class DatasourceEnvEnvironmentStgnumStageSysSystemType extends Resource {

		public DatasourceEnvEnvironmentStgnumStageSysSystemType(Client client, URI baseUri, String datasource,
				String environment, String stage, String system) {
			super(client, baseUri, "/{datasource}/env/{environment}/stgnum/{stage}/sys/{system}/type", "datasource",
					datasource, "environment", environment, "stage", stage, "system", system);
		}

		public Type type(String type) {
			return new Type(_client, uri(), type);
		}

		public <T> T getAsJson(String path, String search, String ret, Class<T> returnType,
				IProgressMonitor monitor) {
			return get(MediaType.APPLICATION_JSON, returnType, monitor, "path", path, "search", search, "return", ret);//$NON-NLS-2$
		}

		/**
		 * One type, ".../type/{type}", with the same query parameters.
		 */
		public static class Type extends Resource {

			public Type(Client client, URI baseUri, String type) {
				super(client, baseUri, "/{type}", "type", type);
			}

			public <T> T getAsJson(String path, String search, String ret, Class<T> returnType,
					IProgressMonitor monitor) {
				return get(MediaType.APPLICATION_JSON, returnType, monitor, "path", path, "search", search, "return", ret);//$NON-NLS-2$
			}
		}
	}

	/**
	 * ".../sys/{system}/subsys/{subsystem}/type/{type}/ele": the elements of a location. Query
	 * parameters of the lists: data (ALL, BAS, ELE or COMP), search (SEA or NOS), return (ALL or
	 * FIR) and path (LOG or PHY); a null value is not sent.
	 */
	public static class DatasourceEnvEnvironmentStgnumStageSysSystemSubsysSubsystemTypeTypeEle extends Resource {

		public DatasourceEnvEnvironmentStgnumStageSysSystemSubsysSubsystemTypeTypeEle(Client client, URI baseUri,
				String datasource, String environment, String stage, String system, String subsystem, String type) {
			super(client, baseUri,
					"/{datasource}/env/{environment}/stgnum/{stage}/sys/{system}/subsys/{subsystem}/type/{type}/ele",
					"datasource", datasource, "environment", environment, "stage", stage, "system", system, "subsystem",
					subsystem, "type", type);
		}

		public Element element(String element) {
			return new Element(_client, uri(), element);
		}

		public <T> T getAsJson(String data, String search, String ret, String path, Class<T> returnType,
				IProgressMonitor monitor) {
			return get(MediaType.APPLICATION_JSON, returnType, monitor, "data", data, "search", search, "return", ret,//$NON-NLS-2$
					"path", path);
		}

		/**
		 * One element, ".../ele/{element}": list it, read its source or listing, add it (POST),
		 * update it or act on it (PUT) and delete it.
		 */
		public static class Element extends Resource {

			public Element(Client client, URI baseUri, String element) {
				super(client, baseUri, "/{element}", "element", element);
			}

			public <T> T getAsJson(String data, String search, String ret, String path, Class<T> returnType,
					IProgressMonitor monitor) {
				return get(MediaType.APPLICATION_JSON, returnType, monitor, "data", data, "search", search, "return",//$NON-NLS-2$
						ret, "path", path);
			}

			/**
			 * The source of the element (print null), of one of its levels (version and level), or
			 * a listing such as print=COMPONENTS. oveSign and noSignout are "yes" or "no".
			 */
			public <T> T getAsOctetStream(String oveSign, String noSignout, String ccid, String comment,
					String search, String version, String level, String print, Class<T> returnType,
					IProgressMonitor monitor) {
				return get(MediaType.APPLICATION_OCTET_STREAM, returnType, monitor, "oveSign", oveSign, "noSignout",//$NON-NLS-2$
						noSignout, "ccid", ccid, "comment", comment, "search", search, "version", version, "level",//$NON-NLS-2$//$NON-NLS-4$
						level, "print", print);
			}

			/**
			 * Adds the element.
			 */
			public <T> T postMultipartFormDataAsJson(FormDataMultiPart input, Class<T> returnType,
					IProgressMonitor monitor) {
				return readResponse(handler().requestPOST(request(MediaType.APPLICATION_JSON),
						Entity.entity(input, MediaType.MULTIPART_FORM_DATA_TYPE), monitor), returnType);
			}

			/**
			 * Updates the element.
			 */
			public <T> T putMultipartFormDataAsJson(FormDataMultiPart input, Class<T> returnType,
					IProgressMonitor monitor) {
				return readResponse(handler().requestPUT(request(MediaType.APPLICATION_JSON),
						Entity.entity(input, MediaType.MULTIPART_FORM_DATA_TYPE), monitor), returnType);
			}

			/**
			 * Acts on the element; the JSON input names the action ("generate", "move", "signin",
			 * "retrieve").
			 */
			public <T> T putJson(String input, Class<T> returnType, IProgressMonitor monitor) {
				return readResponse(handler().requestPUT(request(MediaType.APPLICATION_JSON),
						Entity.entity(input, MediaType.APPLICATION_JSON_TYPE), monitor), returnType);
			}

			/**
			 * Deletes the element. oveSign is "yes" or "no"; a null value is not sent.
			 */
			public <T> T deleteAsJson(String oveSign, String ccid, String comment, String onlyComponents,
					String withHistory, String search, String ret, String path, String noSignout,
					Class<T> returnType, IProgressMonitor monitor) {
				Invocation.Builder resourceBuilder = request(MediaType.APPLICATION_JSON, "oveSign", oveSign, "ccid",//$NON-NLS-2$
						ccid, "comment", comment, "onlyComponents", onlyComponents, "withHistory", withHistory,//$NON-NLS-2$
						"search", search, "return", ret, "path", path, "noSignout", noSignout);//$NON-NLS-2$//$NON-NLS-4$
				return readResponse(handler().requestDELETE(resourceBuilder, monitor), returnType);
			}
		}
	}

	/**
	 * ".../sys/{system}/type/{type}/pgroup": the processor groups of a type.
	 */
	public static class DatasourceEnvEnvironmentStgnumStageSysSystemTypeTypePgroup extends Resource {

		public DatasourceEnvEnvironmentStgnumStageSysSystemTypeTypePgroup(Client client, URI baseUri,
				String datasource, String environment, String stage, String system, String type) {
			super(client, baseUri, "/{datasource}/env/{environment}/stgnum/{stage}/sys/{system}/type/{type}/pgroup",
					"datasource", datasource, "environment", environment, "stage", stage, "system", system, "type",
					type);
		}

		public <T> T getAsJson(Class<T> returnType, IProgressMonitor monitor) {
			return get(MediaType.APPLICATION_JSON, returnType, monitor);
		}
	}

	/**
	 * "/{datasource}/scl": runs SCL statements sent as a multipart form.
	 */
	public static class DatasourceScl extends Resource {

		public DatasourceScl(Client client, URI baseUri, String datasource) {
			super(client, baseUri, "/{datasource}/scl", "datasource", datasource);
		}

		public <T> T postMultipartFormDataAs(FormDataMultiPart input, Class<T> returnType, IProgressMonitor monitor) {
			return readResponse(handler().requestPOST(request(MediaType.WILDCARD),
					Entity.entity(input, MediaType.MULTIPART_FORM_DATA_TYPE), monitor), returnType);
		}
	}

	/**
	 * "/{datasource}/packages": the packages of a data source, with one package, its SCL and its
	 * actions below it.
	 */
	public static class DatasourcePackages extends Resource {

		public DatasourcePackages(Client client, URI baseUri, String datasource) {
			super(client, baseUri, "/{datasource}/packages", "datasource", datasource);
		}

		public Packagename packagename(String packagename) {
			return new Packagename(_client, uri(), packagename);
		}

		public PackagenameSCL packagenameSCL(String packagename) {
			return new PackagenameSCL(_client, uri(), packagename);
		}

		public PackagenameAction packagenameAction(String packagename, String action) {
			return new PackagenameAction(_client, uri(), packagename, action);
		}

		/**
		 * All packages, unfiltered.
		 */
		public <T> T getAsJson(Class<T> returnType, IProgressMonitor monitor) {
			return get(MediaType.APPLICATION_JSON, returnType, monitor);
		}

		/**
		 * One package, "/{packagename}": define it (POST), update it (PUT) or delete it.
		 */
		public static class Packagename extends Resource {

			public Packagename(Client client, URI baseUri, String packagename) {
				super(client, baseUri, "/{packagename}", "packagename", packagename);
			}

			public <T> T postMultipartFormDataAsJson(FormDataMultiPart input, Class<T> returnType,
					IProgressMonitor monitor) {
				return readResponse(handler().requestPOST(request(MediaType.APPLICATION_JSON),
						Entity.entity(input, MediaType.MULTIPART_FORM_DATA_TYPE), monitor), returnType);
			}

			public <T> T putMultipartFormDataAsJson(FormDataMultiPart input, Class<T> returnType,
					IProgressMonitor monitor) {
				return readResponse(handler().requestPUT(request(MediaType.APPLICATION_JSON),
						Entity.entity(input, MediaType.MULTIPART_FORM_DATA_TYPE), monitor), returnType);
			}

			public <T> T deleteAsJson(Class<T> returnType, IProgressMonitor monitor) {
				return readResponse(handler().requestDELETE(request(MediaType.APPLICATION_JSON), monitor), returnType);
			}
		}

		/**
		 * The SCL of one package, "/{packagename}/SCL".
		 */
		public static class PackagenameSCL extends Resource {

			public PackagenameSCL(Client client, URI baseUri, String packagename) {
				super(client, baseUri, "/{packagename}/SCL", "packagename", packagename);
			}

			public <T> T getAsOctetStream(Class<T> returnType, IProgressMonitor monitor) {
				return get(MediaType.APPLICATION_OCTET_STREAM, returnType, monitor);
			}
		}

		/**
		 * An action on one package, "/{packagename}/{action}" with the action Cast, Approve, Deny,
		 * Execute, Commit, Reset or Ship and its options as JSON.
		 */
		public static class PackagenameAction extends Resource {

			public PackagenameAction(Client client, URI baseUri, String packagename, String action) {
				super(client, baseUri, "/{packagename}/{action}", "packagename", packagename, "action", action);
			}

			public <T> T putJson(String input, Class<T> returnType, IProgressMonitor monitor) {
				return readResponse(handler().requestPUT(request(MediaType.APPLICATION_JSON),
						Entity.entity(input, MediaType.APPLICATION_JSON_TYPE), monitor), returnType);
			}
		}
	}
}
