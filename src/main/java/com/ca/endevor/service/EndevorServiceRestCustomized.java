/*
 * Builds package-listing GET requests against the Endevor REST service with optional query
 * filters. DatasourcePackagesCustomized targets baseUri/{datasource}/packages, and
 * PackagenameCustomized, obtained from it through packagenameCustomized, targets that URI plus
 * /{packagename}. Both getAsJson methods clone their builder, set or clear each filter parameter,
 * send the request through EndevorRestAsynchHandler on the held client, and turn the reply into
 * the requested type. Since the handler closes the client after its request, each instance's
 * client supports a single getAsJson call.
 */
package com.ca.endevor.service;

import com.ca.endevor.model.PackageFilter;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.client.Client;
import javax.ws.rs.client.Invocation;
import javax.ws.rs.client.WebTarget;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriBuilder;

import org.eclipse.core.runtime.IProgressMonitor;

/**
* Service for connecting to Endevor Web Services REST Endpoint.
* 
*/
public class EndevorServiceRestCustomized extends EndevorServiceRest {

	/**
	 * Wraps the caller's client and base URI; the other factory uses the inherited createClient()
	 * and BASE_URI instead.
	 */
	public static DatasourcePackagesCustomized datasourcePackagesCustomized(Client client, URI baseURI, String datasource) {
		return new DatasourcePackagesCustomized(client, baseURI, datasource);
	}

	
	public static DatasourcePackagesCustomized datasourcePackagesCustomized(String datasource) {
		return new DatasourcePackagesCustomized(createClient(), BASE_URI, datasource);
	}

	static public class DatasourcePackagesCustomized extends DatasourcePackages {

		/**
		 * Kept apart from the parent's fields so this class builds its own URIs; the map supplies
		 * the value for the {datasource} template whenever a URI is built.
		 */
		private Client _client;
		private UriBuilder _uriBuilder;
		private Map<String, Object> _templateAndMatrixParameterValues;

		public DatasourcePackagesCustomized(Client client, URI baseUri, String datasource) {
			super(client, baseUri, datasource);
			_client = client;
			_uriBuilder = UriBuilder.fromUri(baseUri);
			{
				// Example: base URI B and datasource "DS" give B/DS/packages once the template is
				// filled from the map.
				_uriBuilder = _uriBuilder.path("/{datasource}/packages");
			}
			_templateAndMatrixParameterValues = new HashMap<>();
			_templateAndMatrixParameterValues.put("datasource", datasource);
		}

		public final PackagenameCustomized packagenameCustomized(String packagename) {
			// The datasource template is resolved here, so the child receives a concrete base such
			// as B/DS/packages and only adds /{packagename}.
			return new PackagenameCustomized(this._client, _uriBuilder.buildFromMap(_templateAndMatrixParameterValues), packagename);
		}

		public final <T> T getAsJson(String[] status, PackageFilter.PackageType type, 
											PackageFilter.EnterprisePackage enterprise, PackageFilter.PackagePromotion promotion, 
											   String targetenv, String targetstg, String approver,
													Class<T> returnType, IProgressMonitor monitor) {
			// Cloned so query parameters set for one call never pile up on the shared _uriBuilder.
			UriBuilder localUriBuilder = _uriBuilder.clone();
			if(status != null) {
				// Each array element becomes a separate status value, e.g. {"X","Y"} gives
				// status=X&status=Y; the null branches remove any existing parameter of that name.
				localUriBuilder = localUriBuilder.replaceQueryParam("status", (Object[]) status);
			} else {
				localUriBuilder = localUriBuilder.replaceQueryParam("status", null);
			}
			// The A constant of each filter enum is treated like null and leaves the parameter
			// out; any other constant is added in its string form.
			if(type!= null && !type.equals(PackageFilter.PackageType.A)) {
				localUriBuilder = localUriBuilder.replaceQueryParam("type", type);
			} else {
				localUriBuilder = localUriBuilder.replaceQueryParam("type", null);
			}
			if(enterprise != null && !enterprise.equals(PackageFilter.EnterprisePackage.A)) {
				localUriBuilder = localUriBuilder.replaceQueryParam("enterprise", enterprise);
			} else {
				localUriBuilder = localUriBuilder.replaceQueryParam("enterprise", null);
			}
			if(promotion != null && !promotion.equals(PackageFilter.PackagePromotion.A)) {
				localUriBuilder = localUriBuilder.replaceQueryParam("promotion", promotion);
			} else {
				localUriBuilder = localUriBuilder.replaceQueryParam("promotion", null);
			}
			if(targetenv != null) {
				localUriBuilder = localUriBuilder.replaceQueryParam("targetenv", targetenv);
			} else {
				localUriBuilder = localUriBuilder.replaceQueryParam("targetenv", null);
			}
			if(targetstg != null) {
				localUriBuilder = localUriBuilder.replaceQueryParam("targetstg", targetstg);
			} else {
				localUriBuilder = localUriBuilder.replaceQueryParam("targetstg", null);
			}
			if(approver != null) {
				localUriBuilder = localUriBuilder.replaceQueryParam("approver", approver);
			} else {
				localUriBuilder = localUriBuilder.replaceQueryParam("approver", null);
			}
			
			// Requests JSON; the handler adds the passticket header when configured and blocks
			// until completion or cancellation.
			WebTarget resource = _client.target(localUriBuilder.buildFromMap(_templateAndMatrixParameterValues));
			Invocation.Builder resourceBuilder = resource.request(MediaType.APPLICATION_JSON);
			EndevorRestAsynchHandler asyncHandler = new EndevorRestAsynchHandler(_client);
			Response response = asyncHandler.requestGET(resourceBuilder, monitor);

			// Null from the handler means the monitor was cancelled, so callers must handle a null
			// result.
			if (response == null) {
				return null; //request was cancelled
			}

			// A status of 400 or above throws WebApplicationException carrying the response,
			// unless the caller asked for the Response itself, which is returned at any status.
			if (!Response.class.isAssignableFrom(returnType) && response.getStatus() >= 400) {
				throw new WebApplicationException(response);
			}

			if (!Response.class.isAssignableFrom(returnType)) {
				// Deserializes the body into returnType using the client's message body readers.
				return response.readEntity(returnType);
			} else {
				return returnType.cast(response);
			}
		}
		
		/**
		 * Applies the same filter handling as the parent's getAsJson to a single package's URI.
		 */
		static public class PackagenameCustomized extends Packagename {

			private Client _client;
			private UriBuilder _uriBuilder;
			private Map<String, Object> _templateAndMatrixParameterValues;
			
			public PackagenameCustomized(Client client, URI baseUri, String packagename) {
				super(client, baseUri, packagename);
				_client = client;
				_uriBuilder = UriBuilder.fromUri(baseUri);
				{
					_uriBuilder = _uriBuilder.path("/{packagename}");
				}
				_templateAndMatrixParameterValues = new HashMap<>();
				// Fills {packagename}; the datasource part was already resolved into baseUri by
				// packagenameCustomized.
				_templateAndMatrixParameterValues.put("packagename", packagename);
			}
			
			public final <T> T getAsJson(String[] status, PackageFilter.PackageType type, 
													PackageFilter.EnterprisePackage enterprise, PackageFilter.PackagePromotion promotion, 
													String targetenv, String targetstg, String approver,
													Class<T> returnType, IProgressMonitor monitor) {
				// Cloned per call as in the parent, so filters from one request don't carry into
				// the next.
				UriBuilder localUriBuilder = _uriBuilder.clone();
				if(status != null) {
					localUriBuilder = localUriBuilder.replaceQueryParam("status", (Object[]) status);
				} else {
					localUriBuilder = localUriBuilder.replaceQueryParam("status", null);
				}
				if(type != null && !type.equals(PackageFilter.PackageType.A)) {
					localUriBuilder = localUriBuilder.replaceQueryParam("type", type);
				} else {
					localUriBuilder = localUriBuilder.replaceQueryParam("type", null);
				}
				if(enterprise != null && !enterprise.equals(PackageFilter.EnterprisePackage.A)) {
					localUriBuilder = localUriBuilder.replaceQueryParam("enterprise", enterprise);
				} else {
					localUriBuilder = localUriBuilder.replaceQueryParam("enterprise", null);
				}
				if(promotion != null && !promotion.equals(PackageFilter.PackagePromotion.A)) {
					localUriBuilder = localUriBuilder.replaceQueryParam("promotion", promotion);
				} else {
					localUriBuilder = localUriBuilder.replaceQueryParam("promotion", null);
				}
				if(targetenv != null) {
					localUriBuilder = localUriBuilder.replaceQueryParam("targetenv", targetenv);
				} else {
					localUriBuilder = localUriBuilder.replaceQueryParam("targetenv", null);
				}
				if(targetstg != null) {
					localUriBuilder = localUriBuilder.replaceQueryParam("targetstg", targetstg);
				} else {
					localUriBuilder = localUriBuilder.replaceQueryParam("targetstg", null);
				}
				if(approver != null) {
					localUriBuilder = localUriBuilder.replaceQueryParam("approver", approver);
				} else {
					localUriBuilder = localUriBuilder.replaceQueryParam("approver", null);
				}
				WebTarget resource = _client.target(localUriBuilder.buildFromMap(_templateAndMatrixParameterValues));
				Invocation.Builder resourceBuilder = resource.request(MediaType.APPLICATION_JSON);
				EndevorRestAsynchHandler asyncHandler = new EndevorRestAsynchHandler(_client);
				// Null means cancelled; as in the parent, statuses of 400 and above throw unless
				// returnType is Response.
				Response response = asyncHandler.requestGET(resourceBuilder, monitor);

				
				if (response == null) {
					return null; //request was cancelled
				}

				if (!Response.class.isAssignableFrom(returnType) && response.getStatus() >= 400) {
					throw new WebApplicationException(response);
				}

				if (!Response.class.isAssignableFrom(returnType)) {
					return response.readEntity(returnType);
				} else {
					return returnType.cast(response);
				}
			}
		}
	}
}
