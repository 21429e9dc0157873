/*
 * Line-oriented UTF-8 text helpers over the engine's read-only asset manager and the app's private
 * file storage. The readers return lines without terminators. Read errors are wrapped in
 * RuntimeException, while errors from opening a file mostly propagate as checked exceptions.
 * createTextFile replaces a private file with the given lines joined by newlines.
 */
package welritor.dev.EngineCore;

import android.content.Context;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class TextFile
{
	public static List<String> readAssetFile(String fileName)
			throws IOException
	{
		InputStream inpStream= Engine.getAsset().open(fileName);
		return readInputStream(inpStream);
	}
	
	/**
	 * Unlike the other readers, this decodes with the platform default charset and appends "\n"
	 * after every line, including the last.
	 */
	public static String readAssetFileAsString(String fileName)
	{
		try
		{
			BufferedReader reader= new BufferedReader(
									new InputStreamReader(Engine.getAsset().open(fileName)) );
			StringBuilder buf= new StringBuilder();
			String sline;
			while((sline= reader.readLine()) != null)
				buf.append(sline).append("\n");
			reader.close();
			
			return buf.toString();
		} catch (IOException ioe)
		{
			throw new RuntimeException(ioe);
		}
	}
	public static String readAssetFileLine(int line, String fileName) throws IOException
	{
		BufferedReader br = new BufferedReader(new InputStreamReader(Engine.getAsset().open(fileName), "UTF8"));
		String result= null;
		for(int i=1; i<=line; i++) { result= br.readLine(); }
		br.close();
		if(result!= null) { return result; }
		else {throw new RuntimeException("Строка с номером + " + line + "не найдена."); }
	}

	/**
	 * A missing file surfaces as FileNotFoundException, which SaveFileManager catches to fall back
	 * to the bundled asset.
	 */
	public static List<String> readTextFile(String fileName) throws FileNotFoundException
	{
		InputStream inpStream=
				Engine.getContext().openFileInput(fileName);
		return readInputStream(inpStream);
	}

	private static List<String> readInputStream(InputStream inpStream) {
		List<String> result= new ArrayList<String>();
		try
		{
			BufferedReader br = new BufferedReader(new InputStreamReader(inpStream, "UTF8"));

			String s;
			while ((s = br.readLine()) != null)
				result.add(s);
			// Closing the reader also closes the stream passed in, so callers must not reuse it.
			br.close();

			return result;
		} catch (IOException ioe)
		{
			throw new RuntimeException(ioe);
		}
	}

	public static void createTextFile(String fileName, List<String> data)
	{
		BufferedWriter bw;
		try
		{
			// MODE_PRIVATE truncates any existing file, so each call replaces the whole content.
			bw = new BufferedWriter(new OutputStreamWriter(Engine.getContext().openFileOutput(fileName, Context.MODE_PRIVATE), "UTF8"));
		} catch (FileNotFoundException ioe)
		{
			throw new RuntimeException(ioe);
		} catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }

		try
		{
			if(data!=null)
			{
				int cnt= data.size()-1;
				for(int i=0; i<=cnt; i++)
				{
					bw.write(data.get(i));
					// The separator goes only between lines, so the file has no trailing newline
					// and a null list yields an empty file.
					if(i!=cnt) bw.newLine();
				}
			}
			bw.close();
		}
		catch(IOException ioe)
		{
			throw new RuntimeException(ioe);
		}
	}
}
