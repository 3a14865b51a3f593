package com.jalsalor.sb.frameworks.connection;

import java.net.HttpURLConnection;
import java.util.concurrent.Callable;

/**
 * This class is used to scan different HTTP ports of the same Site concurrently.
 *
 */
class SiteEMReader$SiteEMGetterExecutor implements Callable<SiteEMReader$SiteEMGetterExecutor>
{

 	private SiteEMReader$siteEMPorts ports;
	private String ipAddress;
	private HttpURLConnection httpConnection;
	private String data;
	final SiteEMReader reader;

	/**
	 * Constructor 
	 * @param ipAddress			The IP address of the SiteNode
	 * @param ports				The port to get the data from
	 */
	public SiteEMReader$SiteEMGetterExecutor(SiteEMReader reader, String ipAddress, SiteEMReader$siteEMPorts ports)
	{
		this.reader = reader;
		this.ipAddress = ipAddress;
		this.ports = ports;
		
	}

	@Override
	public SiteEMReader$SiteEMGetterExecutor call() throws Exception
	{
		HttpURLConnection connection = SiteEMReader.createConnectionFor(reader, this.ipAddress, ports.protocol, ports.port, ports.path);
		this.httpConnection = connection;
		String input = SiteEMReader.readConnectionBody(reader, connection);
		this.data = input;
		
		return this;
	}

	/**
	 * @return the httpConnection
	 */
	public HttpURLConnection getMyHttpURLConnection()
	{
		return httpConnection;
	}
	
	/**
	 * @return the ports
	 */
	public SiteEMReader$siteEMPorts getMySiteEMPorts()
	{
		return ports;
	}
	
	/**
	 * @return the data
	 */
	public String getMySiteEMdata()
	{
		return data;
	}
	
	/**
	 * @return the ipAddress
	 */
	public String getMyIpAddress() 
	{
		return ipAddress;
	}
	
}
