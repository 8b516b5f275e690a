/*
 * Writes translation data to disk in four layouts: one string per line, source and target joined
 * by a delimiter, a key = value record format with rule and parameter lines per unit, and TMX 1.4
 * XML. Each writer opens the named file in the requested encoding, sends every line through one
 * buffered writer, and prints exceptions instead of throwing them. The two TMX writers pass both
 * segments through xmlText. main chains ReadFile.readTMXFile into writeBiLingualFile.
 */
package com.ca.g11n;

import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * Static writers that turn lists of strings or translation units into text files, returning true
 * only when every write finished and the file was closed.
 */
public class WriteFile {

	/**
	 * Each entry is followed by the platform line separator, which is "\r\n" on Windows and "\n"
	 * elsewhere, so a three-entry list gives three lines and an empty list gives an empty file.
	 * FileOutputStream empties any existing file of that name.
	 */
	public static boolean writeMonoFile(List<String> transUnitlist,String fileName,String fileEncoding){
		// Set to true only after the last write, so an exception partway through the loop returns
		// false and leaves a partial file on disk.
		boolean boolResult = false;
		BufferedWriter outbufWriter = null;
		try{
			// An unknown encoding name raises UnsupportedEncodingException here, after the file
			// has already been created or emptied, so the writer stays null.
			outbufWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fileName),fileEncoding));
			for(int index=0;index<transUnitlist.size();index++){
				outbufWriter.write(transUnitlist.get(index) + System.getProperty("line.separator"));
			}
			boolResult = true;
		}catch(UnsupportedEncodingException e){
			e.printStackTrace();
		}catch(FileNotFoundException e){
			e.printStackTrace();
		}catch(IOException e){
			e.printStackTrace();
		}finally{
			try {
				// Closing flushes text still held in the buffer, so a failure here means the file
				// is incomplete and the result goes back to false; the null check covers a failed
				// open.
				if(outbufWriter != null) outbufWriter.close();
			} catch (IOException e) { e.printStackTrace(); boolResult = false; }
		}
		return boolResult;
	}
	
	/**
	 * Each line is English string, delimiter, target string: "Save" and "Enregistrer" with "\t"
	 * give "Save\tEnregistrer". Neither string is escaped, so a delimiter or line break inside one
	 * changes how the line splits when read back.
	 */
	public static boolean writeBiLingualFile(List<TranslationUnit> transUnitlist,String fileName,String fileEncoding,String delimiter){
		boolean boolResult = false;
		BufferedWriter outbufWriter = null;
		try{
			outbufWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fileName),fileEncoding));
			for(int index=0;index<transUnitlist.size();index++){
				TranslationUnit transUnit = transUnitlist.get(index);
				outbufWriter.write(transUnit.getEnString() + delimiter + transUnit.getTargetString() + System.getProperty("line.separator"));
			}
			boolResult = true;
		}catch(UnsupportedEncodingException e){
			e.printStackTrace();
		}catch(FileNotFoundException e){
			e.printStackTrace();
		}catch(IOException e){
			e.printStackTrace();
		}finally{
			try {
				if(outbufWriter != null) outbufWriter.close();
			} catch (IOException e) { e.printStackTrace(); boolResult = false; }
		}
		return boolResult;
	}
	
	/**
	 * Writes one block per unit: thirteen key = value lines and then a blank line that separates
	 * the records.
	 */
	public static boolean writeI18NFile(List<TranslationUnit> transUnitlist,String fileName,String fileEncoding){
		boolean boolResult = false;
		BufferedWriter outbufWriter = null;
		try{
			outbufWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fileName),fileEncoding));
			for(int index=0;index<transUnitlist.size();index++){
				TranslationUnit transUnit = transUnitlist.get(index);
				// The doubled backslash in the literal writes a single one, and every record names
				// the same properties path.
				outbufWriter.write("File = properties\\temp.properties" + System.getProperty("line.separator"));
				// The regex is written with single backslashes and ends in "#" plus a 1-based
				// counter, so the unit at index 2 gets "#3", matching "address=3" on its Param
				// line.
				outbufWriter.write("Rule = ^(.*?)\\s*=\\s*(.*?)\\s*$#"+ (index+1) +System.getProperty("line.separator"));
				outbufWriter.write("Status = " + System.getProperty("line.separator"));
				outbufWriter.write("LStatus = " + System.getProperty("line.separator"));
				// ID and Target both carry the English string, while Replace carries the
				// translation.
				outbufWriter.write("ID = "+ transUnit.getEnString() + System.getProperty("line.separator"));
				outbufWriter.write("Replace = "+ transUnit.getTargetString() + System.getProperty("line.separator"));
				outbufWriter.write("Target = "+ transUnit.getEnString() + System.getProperty("line.separator"));
				outbufWriter.write("Reference = " + System.getProperty("line.separator"));
				outbufWriter.write("Memo = " + System.getProperty("line.separator"));
				outbufWriter.write("Param = address="+ (index+1) + System.getProperty("line.separator"));
				outbufWriter.write("IParam = " + System.getProperty("line.separator"));
				// Both audit lines are fixed text, the same in every record, taken neither from
				// the unit nor from the clock.
				outbufWriter.write("LastUpdatedBy =  / i18ntool v4.0.25.401 / build-host.example / " + System.getProperty("line.separator"));
				outbufWriter.write("LastUpdatedAt = Friday, February 7, 2014 11:38:39 PM GMT"+ System.getProperty("line.separator"));
				outbufWriter.write(System.getProperty("line.separator"));
			}
			boolResult = true;
		}catch(UnsupportedEncodingException e){
			e.printStackTrace();
		}catch(FileNotFoundException e){
			e.printStackTrace();
		}catch(IOException e){
			e.printStackTrace();
		}finally{
			try {
				if(outbufWriter != null) outbufWriter.close();
			} catch (IOException e) { e.printStackTrace(); boolResult = false; }
		}
		return boolResult;
	}
	
	/**
	 * Writes a fixed prolog and header, then one tu element per unit holding a source tuv and a
	 * target tuv, then the closing body and root tags.
	 */
	public static boolean writeTMXFile(List<TranslationUnit> transUnitlist,String fileName,String fileEncoding,String sourceCode,String targetCode){
		boolean boolResult = false;
		BufferedWriter outbufWriter = null;
		try{
			outbufWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fileName),fileEncoding));
			// The prolog and header are the same text on every call. In the header, only srclang
			// comes from an argument.
			outbufWriter.write("<?xml version=\"1.0\" encoding=\"utf-8\" ?>" + System.getProperty("line.separator"));
			outbufWriter.write("<!DOCTYPE tmx SYSTEM \"http://www.lisa.org/fileadmin/standards/tmx1.4/tmx14.dtd.txt\">" + System.getProperty("line.separator"));
			outbufWriter.write("<tmx version=\"1.4\">" + System.getProperty("line.separator"));
			// sourceCode and targetCode go into attributes as given, with no escaping, so they
			// must not contain quotes or angle brackets.
			outbufWriter.write("<header creationtool=\"Lingotek\" creationtoolversion=\"1.0\" o-tmf=\"source\" datatype=\"PlainText\" segtype=\"sentence\" adminlang=\"en-us\" srclang=\""+sourceCode+"\" o-encoding=\"UTF-8\">" + System.getProperty("line.separator"));
			outbufWriter.write("</header>" + System.getProperty("line.separator"));
			outbufWriter.write("<body>" + System.getProperty("line.separator"));
			for(int index=0;index<transUnitlist.size();index++){
				TranslationUnit transUnit = transUnitlist.get(index);
				// tuid is the 1-based list position, so the first unit gets tuid="1".
				outbufWriter.write("<tu tuid=\""+(index+1)+"\" srclang=\""+sourceCode+"\">" + System.getProperty("line.separator"));
				outbufWriter.write("<tuv xml:lang=\""+ sourceCode +"\">" + System.getProperty("line.separator"));
				// Because segments go through xmlText, entity-encoded input and plain input both
				// end up as the same escaped text.
				outbufWriter.write("<seg>"+ xmlText(transUnit.getEnString()) +"</seg>" + System.getProperty("line.separator"));
				outbufWriter.write("</tuv>" + System.getProperty("line.separator"));
				outbufWriter.write("<tuv xml:lang=\""+ targetCode +"\">" + System.getProperty("line.separator"));
				outbufWriter.write("<seg>"+ xmlText(transUnit.getTargetString()) +"</seg>" + System.getProperty("line.separator"));
				outbufWriter.write("</tuv>" + System.getProperty("line.separator"));
				outbufWriter.write("</tu>" + System.getProperty("line.separator"));
			}
			// With an empty list the file still gets the full header and an empty body, and the
			// method returns true.
			outbufWriter.write("</body>" + System.getProperty("line.separator"));
			outbufWriter.write("</tmx>" + System.getProperty("line.separator"));
			boolResult = true;
		}catch(UnsupportedEncodingException e){
			e.printStackTrace();
		}catch(FileNotFoundException e){
			e.printStackTrace();
		}catch(IOException e){
			e.printStackTrace();
		}finally{
			try {
				if(outbufWriter != null) outbufWriter.close();
			} catch (IOException e) { e.printStackTrace(); boolResult = false; }
		}
		return boolResult;
	}
	
	/**
	 * Same layout as writeTMXFile, but the tuids continue from tuidStartingcount, so separate
	 * files can carry distinct ids. Starting at 101 with 50 units gives tuids 101 through 150, and
	 * a following file could start at 151.
	 */
	public static boolean writeTMXSplitFiles(List<TranslationUnit> transUnitlist,String fileName,String fileEncoding,String sourceCode,String targetCode,int tuidStartingcount){
		int tuidCount = tuidStartingcount;
		boolean boolResult = false;
		BufferedWriter outbufWriter = null;
		try{
			outbufWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fileName),fileEncoding));
			outbufWriter.write("<?xml version=\"1.0\" encoding=\"utf-8\" ?>" + System.getProperty("line.separator"));
			outbufWriter.write("<!DOCTYPE tmx SYSTEM \"http://www.lisa.org/fileadmin/standards/tmx1.4/tmx14.dtd.txt\">" + System.getProperty("line.separator"));
			outbufWriter.write("<tmx version=\"1.4\">" + System.getProperty("line.separator"));
			outbufWriter.write("<header creationtool=\"Lingotek\" creationtoolversion=\"1.0\" o-tmf=\"source\" datatype=\"PlainText\" segtype=\"sentence\" adminlang=\"en-us\" srclang=\""+sourceCode+"\" o-encoding=\"UTF-8\">" + System.getProperty("line.separator"));
			outbufWriter.write("</header>" + System.getProperty("line.separator"));
			outbufWriter.write("<body>" + System.getProperty("line.separator"));
			for(int index=0;index<transUnitlist.size();index++){
				TranslationUnit transUnit = transUnitlist.get(index);
				outbufWriter.write("<tu tuid=\""+tuidCount+"\" srclang=\""+sourceCode+"\">" + System.getProperty("line.separator"));
				outbufWriter.write("<tuv xml:lang=\""+ sourceCode +"\">" + System.getProperty("line.separator"));
				outbufWriter.write("<seg>"+ xmlText(transUnit.getEnString()) +"</seg>" + System.getProperty("line.separator"));
				outbufWriter.write("</tuv>" + System.getProperty("line.separator"));
				outbufWriter.write("<tuv xml:lang=\""+ targetCode +"\">" + System.getProperty("line.separator"));
				outbufWriter.write("<seg>"+ xmlText(transUnit.getTargetString()) +"</seg>" + System.getProperty("line.separator"));
				outbufWriter.write("</tuv>" + System.getProperty("line.separator"));
				outbufWriter.write("</tu>" + System.getProperty("line.separator"));
				// Incremented after each unit, so the count ends at tuidStartingcount plus the
				// list size. The value is local and is not returned.
				tuidCount++;
			}
			outbufWriter.write("</body>" + System.getProperty("line.separator"));
			outbufWriter.write("</tmx>" + System.getProperty("line.separator"));
			boolResult = true;
		}catch(UnsupportedEncodingException e){
			e.printStackTrace();
		}catch(FileNotFoundException e){
			e.printStackTrace();
		}catch(IOException e){
			e.printStackTrace();
		}finally{
			try {
				if(outbufWriter != null) outbufWriter.close();
			} catch (IOException e) { e.printStackTrace(); boolResult = false; }
		}
		return boolResult;
	}

	/**
	 * Segment text as XML: the HTML entities that ReadFile's TMX readers put in become characters
	 * again, then &, < and > are escaped, so "A &amp; B" and "A & B" both give "A &amp; B".
	 */
	private static String xmlText(String text) {
		// escapeXml10 also escapes quotes and apostrophes and drops control characters that XML
		// 1.0 forbids. A null segment stays null through both calls, and the caller's
		// concatenation then writes the text "null".
		return StringEscapeUtils.escapeXml10(StringEscapeUtils.unescapeHtml4(text));
	}

	/**
	 * Reads a TMX file through ReadFile with the EN-US and ZH-CN codes, writes it out as
	 * tab-delimited bilingual text, and prints whether the write succeeded.
	 */
	public static void main(String[] args) {
		List<TranslationUnit> tmxFiletxtlist = ReadFile.readTMXFile("C:/sample/readFileTest/570_CA_PROD_DOC_CHSCA_PROD_DOC_CHS_EN-US_ZH-CN.tmx","UTF-8","EN-US","ZH-CN");
		boolean b = writeBiLingualFile(tmxFiletxtlist, "C:/sample/readFileTest/570_CA_PROD_DOC_CHSCA_PROD_DOC_CHS_EN-US_ZH-CN.tmx.txt", "UTF-8", "\t");
		System.out.println(b);
	}

}
