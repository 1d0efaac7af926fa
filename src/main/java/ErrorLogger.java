import java.io.File;
import java.io.IOException;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

/**
 * 
 * This class is the implementation for maintaining the logs about the errors occured in the application while running .
 * The output logs file is named Acop.log and is stored in <user.home>/MyAcop folder if that folder exists or can be
 * created, otherwise in the working directory.
 *
 */
public final class ErrorLogger
{	
	
	
	/**
	 * This is static and set only in the constructor, so an ErrorLogger must exist before
	 * logSevere is called. Each construction adds another file handler to the same named logger.
	 */
	private static Logger logger;
	
	public ErrorLogger()
	{
		 // The bare name is kept, relative to the working directory, when MyAcop is neither an
		 // existing directory nor creatable.
		 String  fileName = "Acop.log";
		
		 try 
		 {
			 String sep = System.getProperty("file.separator");
			
			 String dirPath = System.getProperty("user.home" ) + sep + "MyAcop";
		
			 File dirFile = new File(dirPath);
		
			 //if parent directory for AnimationEditor exists,make log file
			 if (dirFile.exists() && dirFile.isDirectory()) {
			    fileName = dirPath + sep + "Acop.log";
			 } 
			 //else try to create parent directory, then make log file in it
			 else if (dirFile.mkdir())    {
			    fileName = dirPath + sep + "Acop.log"; 
			 }	
			logger = Logger.getLogger( "com.nexpixel.Acop" ); 		   
		
		    // If FileHandler throws, no file handler is added, but the logger is already set, so
		    // messages still reach its parent handlers.
		    FileHandler fileTxt = new FileHandler(fileName);
		
		    // Adding formatter to Logger    
		    SimpleFormatter simpleFormat = new SimpleFormatter();
		    fileTxt.setFormatter(simpleFormat);	    
		    logger.addHandler( fileTxt );
		
		 } catch (IOException e) {
			
		  e.printStackTrace();
		 }
	
	}
	
	/**
	 * This is the method that logs the runtime errors during the execution of the application
	 */
	public static void logSevere(String str, int exitCode)
	{
		logger.log( Level.SEVERE, str );		
	}
}
