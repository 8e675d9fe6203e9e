/*
 * Wraps an Endevor action response, built from an ActionResponse, its JSON text or an HTTP status,
 * and adds helpers over its codes, messages, data rows and report links. Construction copies the
 * fields and, when the source reports an error, downloads each known report (C1MSGS1, C1MSGSA,
 * APIMSGS) to a temp file. Report getters download lazily and cache the file, and
 * getConcatenatedReport joins a header message with all downloaded reports into one file.
 */
package com.ca.endevor.service;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.ws.rs.core.Response;

import org.apache.commons.io.FileUtils;

public class ProcessedActionResponse extends ActionResponse {
	
	/**
	 * URLs stay empty until processReports finds the matching key; the File fields stay null until
	 * that report is downloaded.
	 */
	private String urlC1MSGS1 = "";
	private String urlC1MSGSA = "";
	private String urlAPIMSGS = "";
	private File fileC1MSGS1 = null;
	private File fileC1MSGSA = null;
	private File fileAPIMSGS = null;
	private File concatenatedReport = null;
	private Response.StatusType requestStatus;
	
	public ProcessedActionResponse() {
		super();
		// These default codes parse to 0 in getIntReturnCode and getIntReasonCode.
		this.returnCode = "0000";
		this.reasonCode = "0000";
	}
	
	/**
	 * Used if the response was not good from the service
	 * such as a 401 unauthorized
	 * @param status
	 */
	public ProcessedActionResponse(Response.StatusType status) {
		super();
		this.requestStatus = status;
		// A returnCode of "-1" marks a failed request; reasonCode is not set here.
		this.returnCode = "-1";
	}
	
	/*
	 * Create an PocessedActionResponse from a base ActionResponse
	 */
	public ProcessedActionResponse(ActionResponse ar) throws Exception {
		//read the ActionResponse and assemble it in this class
		setResponseAttributes(ar);
	}
	
	/*
	 * Create an PocessedActionResponse from an input json string representing an ActionResponse
	 */
	public ProcessedActionResponse(String json) throws Exception {
		ObjectMapper om = new ObjectMapper();
		//make sure single values are mapped too
		om.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
		om.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

		ActionResponse response = null;
		
		response = om.readValue(json, ActionResponse.class);
				
		//read the ActionResponse and assemble it in this class
		setResponseAttributes(response);
	}

	private void setResponseAttributes(ActionResponse ar) throws Exception{
		this.returnCode = ar.getReturnCode();
		this.reasonCode = ar.getReasonCode();
		this.messages = ar.getMessages();
		this.passticket = ar.getPassticket();
		this.reports = ar.getReports();
		this.data = ar.getData();
		//by default, process the reports if it's an error
		this.processReports(ar.isError());
		this.tokenValidFor = ar.getTokenValidFor();
	}
	
	private void processReports(boolean download) throws Exception {
		
		// A null or empty report map leaves the URLs empty and the files null.
		if (reports==null || reports.isEmpty()) {
			//do nothing
			return;
		}
		
		if (reports.containsKey("C1MSGS1")){
			urlC1MSGS1 = reports.get("C1MSGS1");
			if (download) {getFileC1MSGS1();}
		}
		
		if (reports.containsKey("C1MSGSA")){
			urlC1MSGSA = reports.get("C1MSGSA");
			if (download) {getFileC1MSGSA();}
		}
		
		if (reports.containsKey("APIMSGS")){
			urlAPIMSGS = reports.get("APIMSGS");
			if (download) {getFileAPIMSGS();}
		}
	}
	
	/**
	 * Returns the interger representation of the returnCode
	 * 
	 * @return
	 */
	public final int getIntReturnCode(){
		// Throws NumberFormatException if the code is null or not numeric; "0000" gives 0 and "-1"
		// gives -1.
		return Integer.parseInt(this.returnCode);
	}
	
	/**
	 * Returns the interger representation of the reasonCode
	 * 
	 * @return
	 */
	public final int getIntReasonCode(){
		return Integer.parseInt(this.reasonCode);
	}
	
	public final boolean anyMessages() {
		if (this.getMessages() == null || this.getMessages().isEmpty()) {
			return false;
		}
		return true;
	}
	
	public final String getMessagesAsText(){
		String messagesText = "";
		// Returns "" when the first message is empty, even if later ones are not; otherwise each
		// message is followed by a newline, e.g. [a, b] gives "a\nb\n".
		if (this.getMessages() == null || this.getMessages().isEmpty() || this.getMessages().get(0).isEmpty()){
			return messagesText;
		}
		
		for (String message : this.getMessages()){
			messagesText = messagesText + message + "\n";
		}
		
		return messagesText;
	}
	
	public final String getPassTicket(){
		return this.passticket;
	}
	
	public final <T> ArrayList<T> getProcessedData(Class<T> elementType){
		
		ObjectMapper om = new ObjectMapper();
		om.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
		om.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

		List<Map<String, Object>> myData = this.getData();
		
		if (myData != null){
			ArrayList<T> packageList = new ArrayList<T>(myData.size());
			
			for (Map<String, Object> mp : myData){
				// Each row map is converted by Jackson into elementType with unknown keys ignored;
				// null data yields an empty list.
				packageList.add(om.convertValue(mp, elementType));
			}
			return packageList;
		}
		
		return new ArrayList<T>();
	}
	
	public final File readReport(String url) throws Exception{
		
		URL reportURL = new URL(url);
		
		String urlSegments[] = reportURL.getPath().split("/");
		// The last path segment names the report, and the temp file prefix puts this object's
		// toString before it.
		String reportName = urlSegments[urlSegments.length - 1];

		File reportFile = File.createTempFile(this.toString() + reportName, "");

		FileUtils.copyURLToFile(reportURL , reportFile);
		
		return reportFile;
	}
	
	public final String getUrlC1MSGS1(){
		return urlC1MSGS1;
	}
	
	public final String getUrlC1MSGSA(){
		return urlC1MSGSA;
	}
	
	public final String getUrlAPIMSGS(){
		return urlAPIMSGS;
	}
	
	public final File getFileC1MSGS1() throws Exception{
		
		// Downloads once and caches; later calls return the same file without fetching again.
		if (fileC1MSGS1 == null){
			fileC1MSGS1 = readReport(this.getUrlC1MSGS1());
		}
		
		return fileC1MSGS1;
	}
	
	public final File getFileC1MSGSA() throws Exception{
		
		if (fileC1MSGSA == null){
			fileC1MSGSA = readReport(this.getUrlC1MSGSA());
		}
		
		return fileC1MSGSA;
	}
	
	public final File getFileAPIMSGS() throws Exception{
		
		if (fileAPIMSGS == null){
			fileAPIMSGS = readReport(this.getUrlAPIMSGS());
		}
		
		return fileAPIMSGS;
	}
	
	public final File getConcatenatedReport(String path, String message) throws Exception{

		// Forces download of every report the map names; files already cached are reused.
		processReports(true);
		
		// Output order is APIMSGS, C1MSGS1, C1MSGSA; reports never downloaded stay null and are
		// skipped.
		File[] files = {fileAPIMSGS, fileC1MSGS1, fileC1MSGSA}; 

		Date date = new Date();
		String timestamp = new Timestamp(date.getTime()).toString();
		// The timestamp and messages go to standard output only, not into the file.
		System.out.println(timestamp);
		System.out.println(this.getMessagesAsText());		

		StringBuffer sb=new StringBuffer();
		sb.append(message);
		sb.append("\n");	
		concatenatedReport = new File(path);
		byte[] buffer = new byte[8192];
		int charCount;

		OutputStream out = new BufferedOutputStream(new FileOutputStream(concatenatedReport));

		try {
			// The header message plus a newline is written first, encoded with the platform
			// default charset.
			out.write(sb.toString().getBytes());
			for (File file : files){
				if (file != null) {
					InputStream in = new FileInputStream(file);
					try {
						// Copies each report byte for byte in 8192-byte chunks until read returns
						// -1.
						while ((charCount = in.read(buffer)) >= 0) {
							out.write(buffer, 0, charCount);
						}
					} finally {
						in.close();
					}

				}

			}
		} finally {
			// Flushes and closes the output even if a read fails, so the path holds whatever was
			// written so far.
			out.flush();
			out.close();
		}
	
		return concatenatedReport;
	}

	/**
	 * @return the requestStatus
	 */
	public Response.StatusType getRequestStatus() {
		return requestStatus;
	}

	/**
	 * @param requestStatus the requestStatus to set
	 */
	public void setRequestStatus(Response.StatusType requestStatus) {
		this.requestStatus = requestStatus;
	}	
}
