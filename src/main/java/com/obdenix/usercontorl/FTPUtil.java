/*
 * Downloads one named file from a fixed FTP server into the download folder on external storage.
 * DownloadContents runs the whole session on a new FTPClient: it connects, logs in, switches to
 * Root/ in binary passive mode and lists that directory. It then matches the requested name
 * against the listed entries and fetches a match with a positive size through get, then logs out
 * and disconnects. The helpers all share the ftpClient field, so DownloadContents has to run
 * before any of them to create it.
 */
package com.obdenix.usercontorl;

import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

public class FTPUtil 
{
	String SERVERIP = "203.0.113.10";
	String SERVERID = "FTP_USER_PLACEHOLDER" ;
	String SERVERPW = "FTP_PASSWORD_PLACEHOLDER";
	int PORT = 2123;
	/**
	 * DownloadContents replaces this with a new client on each call, and every other method
	 * dereferences it.
	 */
	FTPClient ftpClient = null;
	
	/**
	 * Returns true only when get returned a file. If the listing is null, the method logs out,
	 * disconnects and returns false before searching.
	 */
	public boolean DownloadContents(String strFileName)
	{
		ftpClient = new FTPClient();
		connect();
		login(SERVERID,SERVERPW);
		cd("Root/");
			
		FTPFile fArrFilList[] = list();
		
		if(fArrFilList==null)
		{
			logout();
			disconnect();
			return false;
		}
		
		ArrayList<String> strUrlList = new ArrayList<String>();
		File fDown = null;
		
		for(int i=0;i<fArrFilList.length;i++)
		{
			String strCurFile = fArrFilList[i].getName();
			
			// The match is exact and case-sensitive, so an entry that differs only in case is
			// skipped.
			if(strCurFile.equals(strFileName))
			{		
				String fileExtendName = strCurFile.substring(strCurFile.lastIndexOf(".") + 1);
				long fileSize = fArrFilList[i].getSize();
				fileExtendName = fileExtendName.toUpperCase();
				
				if(fileSize>0)
				{
					for(int ftpCount = 0;ftpCount<fileSize;ftpCount++)
					{
						if(strFileName.equalsIgnoreCase(strCurFile.substring(0 ,strCurFile.length())))
						{
							strUrlList.add(new StringBuffer("/download/").append(strCurFile).toString());
							fDown = get(strFileName, strCurFile);
							break;

						}
					}
				}
			}
		}
		
		// Logout and disconnect run whether or not a download happened, so every session opened
		// above is closed.
		logout();
		disconnect();
		return fDown != null;
	}
	
	/**
	 * Reconnects first if the control connection is down. An IOException yields false rather than
	 * propagating to the caller.
	 */
	public boolean login(String id, String pw)
	{
		boolean bLogin = true;
		
		try
		{
			if(!ftpClient.isConnected())
				connect();
			bLogin = ftpClient.login(id, pw);
		}
		catch(IOException e)
		{
			e.printStackTrace();
			return false;
		}
		return bLogin;
	}
	
	/**
	 * Returns the server's logout result, or false if the call threw.
	 */
	private boolean logout()
	{
		boolean bLogout;
		
		try 
		{
			bLogout = ftpClient.logout();
		} 
		catch (IOException e1) 
		{
			e1.printStackTrace();
			return false;
		}
		
		return bLogout;
	}
	
	/**
	 * Failures are swallowed. A non-positive reply code or an IOException leaves the client
	 * disconnected, and the caller gets no return value to check.
	 */
	public void connect()
	{
		int reply;
		try 
		{
			ftpClient.connect( SERVERIP,PORT );
			reply = ftpClient.getReplyCode();
			if(!FTPReply.isPositiveCompletion( reply ))
			{
				ftpClient.disconnect();
			}
		} 
		catch (IOException e) 
		{
			if(ftpClient.isConnected())
			{
				try
				{
					ftpClient.disconnect();
				}
				catch(IOException e1 )
				{
				}
			}
		}
	}
	
	/**
	 * Returns null on IOException, which DownloadContents treats as a failed session.
	 */
	public FTPFile[] list ()
	{
		FTPFile file[] = null;
		
		try 
		{
			file = ftpClient.listFiles();
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
			return null;
		}
		return file;
	}
	
	/**
	 * Creates the download folder if it is missing, then streams the remote file at /Root/ plus
	 * the remote name into a fixed local file name in that folder.
	 */
	public File get(String remote, String local)
	{
		File file;
		FileOutputStream os = null;
		
		try
		{
			StringBuffer strBuffer = new StringBuffer(Environment.getExternalStorageDirectory() +"/download/");
			File newFolder = new File(strBuffer.toString()); 
			
			if(!newFolder.isDirectory())
			{
				newFolder.mkdirs();
			}
			strBuffer = strBuffer.append(local);
			File isCheckLocal = new File(strBuffer.toString()); 
			
			// If a file already exists at download/ plus the local name, the method returns null
			// without contacting the server.
			if(isCheckLocal.isFile())
				return null;
			else{
				file = new File(Environment.getExternalStorageDirectory() +"/download/"+"ObdeNix.apk");
				os = new FileOutputStream(file);
			}
		}
		catch(FileNotFoundException e)
		{
			return null;
		}
		// The returned File only carries the remote name under the root path; it does not point at
		// the local file that was written.
		file = new File("/"+remote);

		try 
		{
			// Resets to the server root because the retrieve path below is given from the root.
			ftpClient.changeWorkingDirectory("/");
			
			boolean bSuccess = ftpClient.retrieveFile("/Root/"+ remote, os);
			os.close();
			
			if(bSuccess)
				return file;
			else
				return null;
		} 
		catch (IOException e) 
		{
			return null;
		}
	}
	
	/**
	 * Sets binary transfer type and local passive mode before changing directory, and later
	 * transfers in the session use those settings.
	 */
	public void cd(String path)
	{
		try 
		{
			ftpClient.setFileType( FTPClient.BINARY_FILE_TYPE );
			ftpClient.enterLocalPassiveMode();
			
			ftpClient.changeWorkingDirectory( path );
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
	}
	
	private void disconnect() 
	{
		try
		{
			ftpClient.disconnect();
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
	}
}
