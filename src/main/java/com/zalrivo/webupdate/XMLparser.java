package com.zalrivo.webupdate;

import java.io.FileInputStream;
import java.io.IOException;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * Parses the local product file and the remote update list with SAX, with external entities turned
 * off.
 */
public class XMLparser
{
	//global variables
	private static XMLReader webReader;
   
/*
 * ParseLocalFile
 * -fileLocation:	the name of the xml file that should be parsed
 */
    public static void ParseLocalFile(String fileLocation)
    {
        try
		{
			XMLReader fileReader = XMLReaderFactory.createXMLReader();
			// Must run before parse, or external entities in the file could be resolved.
			DisableExternalEntities(fileReader);
			//use the file content handler to get the data from user file
            
			fileReader.setContentHandler(new FileContentHandler());
			fileReader.parse(new InputSource(new FileInputStream(fileLocation)));
		}
        catch (SAXException e)
		{
			System.out.println("SAXException error parsing file");
			System.err.println(e.getMessage());
		}
		catch (IOException e)
        {
			System.out.println("IOException error parsing file");
			System.err.println(e.getMessage());
		}
	}


/*
 * ParseWebFile
 * -fileLocation:	the website of the file that should be parsed
 */
	public final static void ParseWebFile(String fileLocation, String productName, String productVersion, String productLanguage)
	{
		try
		{
			// The handler reads these values while parsing, so they must be set before parse runs.
			WebContentHandler.setParseData(productName, productVersion, productLanguage);
			//made at the first web parse, whether or not the local file parsed
			if (webReader == null)
			{
				// Created once and reused, along with the same WebContentHandler, on later calls.
				webReader = XMLReaderFactory.createXMLReader();
				DisableExternalEntities(webReader);
				webReader.setContentHandler(new WebContentHandler());
			}
			// The string is used as a SAX system ID, so it can be a URL.
			webReader.parse(fileLocation);
            //now choose which entries to download
			WebContentHandler.ComputeUpdates();
		}
		catch (SAXException e)
		{
			System.out.println("SAXException error parsing file");
			System.err.println(e.getMessage());
		}
		catch (IOException e)
		{
			System.out.println("IOException error parsing file");
			System.err.println(e.getMessage());
		}
	}    

	//keep the parser from resolving external entities
	private static void DisableExternalEntities(XMLReader reader)
	{
		try
		{
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		}
		catch (SAXException e)
		{
			//parser does not support these features
		}
	}
	
}
