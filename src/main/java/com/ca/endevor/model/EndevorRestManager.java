/*
 * Builds Jersey REST clients for a Connection and hands out typed resource roots of the generated
 * service API. These reach from the datasource level down to elements, processor groups and SCL
 * submission. Each resource method locks the Connection, prompts for credentials when they are
 * missing, and creates a fresh client with basic authentication and an optional pass ticket
 * property. It returns null when the user cancels or the URI is malformed.
 * authenticationCallForPassTicket uses the auth resource to store a pass ticket and token lifetime
 * on the connection, and the static logResult overloads write outcomes to the plugin log.
 */
package com.ca.endevor.model;

import com.ca.endevor.service.EndevorServiceRest;
import com.ca.endevor.service.EndevorServiceRestCustomized;
import com.ca.endevor.service.ProcessedActionResponse;
import com.ca.endevor.ui.UIPlugin;

import java.net.URI;
import java.net.URISyntaxException;

import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.core.Response;

import org.eclipse.jface.window.Window;
import org.glassfish.jersey.client.authentication.HttpAuthenticationFeature;
import org.glassfish.jersey.media.multipart.MultiPartFeature;

/**
 * Class providing access to the API resources
 */
public class EndevorRestManager {

	/**
	 * Only authAPIResource appends this to the service URL; the other resource methods append
	 * Messages.EndevorService instead.
	 */
	private static final String SERVICE_PATH = "/EndevorService/rest"; //$NON-NLS-1$
	/**
	 * Client property that carries the pass ticket. createClient sets or clears it on every new
	 * client.
	 */
	private static final String PASSTICKET_PROPERTY_NAME = "com.ca.endevor.rest.passticket"; //$NON-NLS-1$
	/**
	 * Created lazily by getInstance. Making that getter synchronized keeps two threads from each
	 * creating an instance.
	 */
	private static EndevorRestManager instance;

	public static synchronized EndevorRestManager getInstance() {
		if (instance == null) {
			instance = new EndevorRestManager();
		}
		return instance;
	}
	
	/**
	 * Utility method for logging the Endevor Action Response 
	 * @param response the object representing the Endevor response of the action
	 * @param connName the connection name
	 * @param action the human readable action
	 * @param e the exception thrown during the action
	 */
	public static void logResult(ProcessedActionResponse response, String connName, String action, Exception e) {    	
		// The header is built with a null exception here, so it never gets the " failed!" suffix,
		// even when e is given.
		String logEntryHeader = getLogEntryHeader(connName, action, null);
	
		// Without a response there is no return code to judge, so an error is logged and nothing
		// else happens.
		if (response == null) {
			UIPlugin.logError(logEntryHeader + " - " + UIPlugin.bind(Messages.EndevorRestManager_NoResponse, action)); //$NON-NLS-1$
			return;
		}
		
		// A return code of 0 is logged as info. Otherwise the response's own warning and error
		// flags pick the level, and if neither flag is set nothing is logged.
		if (response.getIntReturnCode() == 0) {
			UIPlugin.logInfo(UIPlugin.bind("PackageViewController.RequestOK", logEntryHeader, response.getReturnCode()), response); //$NON-NLS-1$
		} else if (response.isWarning()) {
			UIPlugin.logWarning(UIPlugin.bind("PackageViewController.RequestWarning", logEntryHeader, response.getReturnCode()), response); //$NON-NLS-1$
		} else if (response.isError()) {
			String logEntry = UIPlugin.bind("PackageViewController.RequestFailed", logEntryHeader, response.getReturnCode());
			// The already bound text is bound a second time, this time with the response as its
			// argument.
			logEntry = UIPlugin.bind(logEntry, response);
			// The presence of e only decides whether the exception is attached to the error entry.
			if (e == null) {
				UIPlugin.logError(logEntry, response);
			} else {
				UIPlugin.logError(logEntry, e, response);
			}
		}
	}

	/**
	 * Delegates with no reason. The result is logged as info when e is null and as an error
	 * otherwise.
	 */
	public static void logResult(String connName, String action, Exception e) {    	
		logResult(connName, action, null, e);
	}

	public static void logResult(String connName, String action, String reason, Exception e) {    	
		String logEntryHeader = getLogEntryHeader(connName, action, e);

		// A non-empty reason goes on a new line after the bound "Reason" label. Null and empty
		// reasons are skipped.
		if (reason != null && !reason.isEmpty()) {
			logEntryHeader += " \n" + UIPlugin.bind("EndevorRestManager.Reason") + reason; //$NON-NLS-1$
		}

		if (e == null) {
			UIPlugin.logInfo(logEntryHeader);
		} else {
			UIPlugin.logError(logEntryHeader, e);
		}
	}

	/**
	 * Example: connName "DEV" and action "List" give "[DEV] - List", or "[DEV] - List failed!"
	 * when an exception is passed.
	 */
	private static String getLogEntryHeader(String connName, String action, Exception e) {
		if (e == null) {
			return "[" + connName + "] - " + action; //$NON-NLS-1$
		} else {
			return "[" + connName + "] - " + action + " failed!"; //$NON-NLS-1$
		}				
	}

	/**
	 * Asks for credentials if missing and creates a new client
	 * @param conn The connection to be used for creating a new client
	 * @return the client or <code>null</code> if the client cannot be created
	 */
	private Client checkAndGetClient(Connection conn) {
		// Prompts only when the user name or password is null or empty. Any status other than
		// Window.CANCEL goes on to build the client, without checking the credentials again.
		if (conn.getUserName() == null || conn.getUserName().isEmpty() || conn.getUserPassword() == null || conn.getUserPassword().isEmpty()) {
			int status = UIPlugin.askForCredentials(conn);
			if (status == Window.CANCEL) {
				return null;
			}
		}
		Client client = createClient(conn);
		if (client == null) {
			// No exception is passed, so logResult writes this entry at info level.
			EndevorRestManager.logResult(conn.getConnectionName(), UIPlugin.bind("PackageViewController.NoRESTClientMsg"), null); //$NON-NLS-1$
		}
		return client;		
	}

	/**
	 * Gets the top level resource of the API  
	 * @param conn the user connection to Endevor
	 * @return the top level resource of the API (root resource)
	 */
	public final EndevorServiceRest.Root rootAPIResource(Connection conn){
		// Locking on the connection serialises the credential prompt and client creation per
		// connection, so two callers cannot prompt for the same connection at once.
		synchronized (conn) {
			Client client = checkAndGetClient(conn);
			if (client == null) {
				return null;
			}
			try {
				// The URI is the service URL followed by Messages.EndevorService. If that text is
				// not a valid URI, the stack trace is printed and null is returned.
				return EndevorServiceRest.root(client, new URI(conn.getServiceURL() + Messages.EndevorService));
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
			return null;
		}
	}

	/**
	 * Gets the root of the package resources from API  
	 * @param conn the user connection to Endevor
	 * @return the root of the package resources from API 
	 */
	public final EndevorServiceRestCustomized.DatasourcePackagesCustomized packageAPIResource(Connection conn){
		synchronized (conn) {
			Client client = checkAndGetClient(conn);
			if (client == null) {
				return null;
			}
			try {
				// Returns the customized package resource, scoped by the connection's
				// configuration name.
				return EndevorServiceRestCustomized.datasourcePackagesCustomized(client, new URI(conn.getServiceURL() + Messages.EndevorService), conn.getConfigName());
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
			return null;
		}
	}

	/**
	 * Gets the root of the authentication resources from API
	 * @param conn the user connection to Endevor
	 * @return the root of the authentication resources from API 
	 */
	public final EndevorServiceRest.DatasourceAuth authAPIResource(Connection conn){
		synchronized (conn) {
			Client client = checkAndGetClient(conn);
			if (client == null) {
				return null;
			}
			// Removes the pass ticket value that createClient just put on this client, so the
			// client carries no ticket property.
			client.property(PASSTICKET_PROPERTY_NAME, null);

			try {
				// Unlike the other resources, this one is built on SERVICE_PATH.
				return EndevorServiceRest.datasourceAuth(client, new URI(conn.getServiceURL() + SERVICE_PATH), conn.getConfigName());
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
			return null;
		}	
	}

	/**
	 * Each method from here to submitSCLAPIResource follows the same lock, prompt and create
	 * steps. Each one passes its path arguments (environment, stage, system, and so on) in order
	 * after the configuration name.
	 */
	public final EndevorServiceRest.DatasourceEnv envAPIResource(Connection conn) {
		synchronized (conn) {
			Client client = checkAndGetClient(conn);
			if (client == null) {
				return null;
			}
			try {
				return EndevorServiceRest.datasourceEnv(client, new URI(conn.getServiceURL() + Messages.EndevorService), conn.getConfigName());
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
			return null;
		}
	}

	public final EndevorServiceRest.DatasourceEnvEnvironmentStgnum stageAPIResource(Connection conn, String environment) {
		synchronized (conn) {
			Client client = checkAndGetClient(conn);
			if (client == null) {
				return null;
			}
			try {
				return EndevorServiceRest.datasourceEnvEnvironmentStgnum(client, new URI(conn.getServiceURL() + Messages.EndevorService), conn.getConfigName(), environment);
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
			return null;
		}
	}

	public final EndevorServiceRest.DatasourceEnvEnvironmentStgnumStageSys systemAPIResource(Connection conn, String environment, String stage) {
		synchronized (conn) {
			Client client = checkAndGetClient(conn);
			if (client == null) {
				return null;
			}
			try {
				return EndevorServiceRest.datasourceEnvEnvironmentStgnumStageSys(client, new URI(conn.getServiceURL() + Messages.EndevorService), conn.getConfigName(), environment, stage);
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
			return null;
		}
	}

	public final EndevorServiceRest.DatasourceEnvEnvironmentStgnumStageSysSystemSubsys subsystemAPIResource(Connection conn, String environment, String stage, String system) {
		synchronized (conn) {
			Client client = checkAndGetClient(conn);
			if (client == null) {
				return null;
			}
			try {
				return EndevorServiceRest.datasourceEnvEnvironmentStgnumStageSysSystemSubsys(client, new URI(conn.getServiceURL() + Messages.EndevorService), conn.getConfigName(), environment, stage, system);
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
			return null;
		}
	}

	public final EndevorServiceRest.DatasourceEnvEnvironmentStgnumStageSysSystemType typeAPIResource(Connection conn, String environment, String stage, String system) {
		synchronized (conn) {
			Client client = checkAndGetClient(conn);
			if (client == null) {
				return null;
			}
			try {
				return EndevorServiceRest.datasourceEnvEnvironmentStgnumStageSysSystemType(client, new URI(conn.getServiceURL() + Messages.EndevorService), conn.getConfigName(), environment, stage, system);
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
			return null;
		}
	}
	
	/**
	 * Takes the connection, environment, stage number and system from the project. The lock is
	 * taken on the project's connection, so a null connection throws before any lock is held.
	 */
	public final EndevorServiceRest.DatasourceEnvEnvironmentStgnumStageSysSystemType typeAPIResource(Project project) {
		Connection conn = project.getConnectionObject();
		synchronized (conn) {
			Client client = checkAndGetClient(conn);
			if (client == null) {
				return null;
			}
			try {
				return EndevorServiceRest.datasourceEnvEnvironmentStgnumStageSysSystemType(client, new URI(conn.getServiceURL() + Messages.EndevorService), 
						conn.getConfigName(), project.getEnvironmentName(), project.getStageNum(), project.getSystemName());
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
			return null;
		}
	}
	
	/**
	 * Needs the full path down to subsystem and type before the element resource can be addressed.
	 */
	public final EndevorServiceRest.DatasourceEnvEnvironmentStgnumStageSysSystemSubsysSubsystemTypeTypeEle eleAPIResource(Connection conn, 
			String environment, String stage, String system, String subsystem, String type) {
		synchronized (conn) {
			Client client = checkAndGetClient(conn);
			if (client == null) {
				return null;
			}
			try {
				return EndevorServiceRest.datasourceEnvEnvironmentStgnumStageSysSystemSubsysSubsystemTypeTypeEle(client, new URI(conn.getServiceURL() + Messages.EndevorService),
						conn.getConfigName(), environment, stage, system, subsystem, type);
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
			return null;
		}
	}
	
	public final EndevorServiceRest.DatasourceEnvEnvironmentStgnumStageSysSystemTypeTypePgroup processorGroupAPIResource(Connection conn, String environment, String stage, String system, String type) {
		synchronized (conn) {
			Client client = checkAndGetClient(conn);
			if (client == null) {
				return null;
			}
			try {
				return EndevorServiceRest.datasourceEnvEnvironmentStgnumStageSysSystemTypeTypePgroup(client, new URI(conn.getServiceURL() + Messages.EndevorService), conn.getConfigName(), environment, stage, system, type);
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
			return null;
		}
	}
	 
	public final EndevorServiceRest.DatasourceScl submitSCLAPIResource(Connection conn) {
		synchronized (conn) {
			Client client = checkAndGetClient(conn);
			if (client == null) {
				return null;
			}
			try {
				return EndevorServiceRest.datasourceScl(client, new URI(conn.getServiceURL() + Messages.EndevorService), conn.getConfigName());
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
			return null;
		}
	}

	/**
	 * A new client is built on every call, so no client is reused between requests. Basic
	 * authentication uses the user name and password held at this moment.
	 */
	private Client createClient(Connection conn) {
		Client cc = ClientBuilder.newClient();	
		cc.register(MultiPartFeature.class);
		cc.register(HttpAuthenticationFeature.basicBuilder().credentials(conn.getUserName(), conn.getUserPassword()).build());
		// Turns off Jersey's HTTP compliance validation for this client.
		cc.property("jersey.config.client.suppressHttpComplianceValidation", true); //$NON-NLS-1$
		// An empty ticket is treated like a null one and the property is cleared.
		if (conn.getPassTicket() != null && !conn.getPassTicket().isEmpty()) {
			cc.property(PASSTICKET_PROPERTY_NAME, conn.getPassTicket());
		} else {
			cc.property(PASSTICKET_PROPERTY_NAME, null);
		}		
		return cc;
	}
	
	/**
	 * Returns null when no HTTP response arrives or a 200 reply has no body. Otherwise it returns
	 * the parsed response, or one built from the HTTP status on 206, 404 or another failure. The
	 * whole call runs under the connection's lock.
	 */
	public ProcessedActionResponse authenticationCallForPassTicket(Connection connection){
		ProcessedActionResponse response = null;
		Response restResponse = null;

		synchronized (connection) {
			try {
				String resultText = null;
				// If authAPIResource returns null after a cancelled prompt or a bad URI, getAsJson
				// on it throws NullPointerException. The catch below handles that with
				// restResponse still null.
				EndevorServiceRest.DatasourceAuth ds = EndevorRestManager.getInstance().authAPIResource(connection);
				restResponse = ds.getAsJson(Response.class, null);
				if (restResponse == null) {
					throw new Exception();
				}

				// 206 or 404: the server does not support multi-factor authentication
				if (restResponse.getStatus() == 206
						|| restResponse.getStatus() == 404) {
					// MFA is switched off and a status-based response is returned without clearing
					// credentials or reading the body.
					connection.setMfaEnabled(false);
					return new ProcessedActionResponse(restResponse.getStatusInfo());
				}

				// The body is read once here and reused both as the parsed result and as the
				// failure message.
				resultText = restResponse.readEntity(String.class);
				if (restResponse.getStatus() == 200) {
					if (resultText == null) {
						return null;
					} else {
						response = new ProcessedActionResponse(resultText);
					}
				} else {
					// Any status other than 200, 206 or 404 becomes an exception whose message is
					// the body text.
					throw new Exception(resultText);
				}

				// HTTP 200 with a non-zero service return code still counts as a failed
				// authentication.
				if (response.getIntReturnCode() != 0) {
					throw new Exception(response.getMessagesAsText());
				}

				if (response.getPassTicket() != null) {
					// The ticket is trimmed before it is stored, so surrounding whitespace never
					// reaches later clients.
					connection.setPassTicket(response.getPassTicket().trim());
				}

				if (response.getTokenValidFor() != null) {
					connection.setTokenValidFor(response.getTokenValidFor());
				}

			} catch (Exception e) {
				// There are three outcomes. A parsed response is logged and returned. A missing
				// HTTP response returns null at once. An HTTP failure yields a response built from
				// its status.
				if (response != null) {
					EndevorRestManager.logResult(response, connection.getConnectionName(), UIPlugin.bind("EndevorRestManager.Authentication"), e); //$NON-NLS-1$
				} else if (restResponse == null) {
					EndevorRestManager.logResult(connection.getConnectionName(), UIPlugin.bind("EndevorRestManager.Authentication"), UIPlugin.bind("EndevorRestManager.NoResponse"), e); //$NON-NLS-1$ //$NON-NLS-2$
					return null;
				} else {
					EndevorRestManager.logResult(connection.getConnectionName(), UIPlugin.bind("EndevorRestManager.Authentication"), restResponse.getStatusInfo().getReasonPhrase(), e); //$NON-NLS-1$
					response = new ProcessedActionResponse(restResponse.getStatusInfo());
				}
				// Reached only in the first and third cases, since the no-response case returns
				// before this line.
				connection.clearCredentials();
			}
			return response;
		}
	}	
}
