/*
 * Resolves files under the working directory captured by init, creates and deletes per-user data
 * files, launches the help viewer, and runs save and import dialogs. Paths are built as rootPath
 * plus a relative part, so init must run before any other method, otherwise paths start with
 * "null/". Lookup failures show an error dialog and then throw IOException. User files live at
 * data-src/<name>.user. New ones are copied from bundled templates through Crypt with the user's
 * password. Imports through copyUser overwrite them after confirmation, and the program is
 * reloaded when the current user's file is replaced.
 */
package com.daldabex.disc;

import com.daldabex.data.Idea;
import com.daldabex.data.User;
import com.daldabex.model.Program;
import com.daldabex.model.QuickActions;
import com.daldabex.ui.dialogs.DialogMessage;
import com.daldabex.ui.dialogs.DialogResult;
import com.daldabex.ui.main.MainForm;
import com.daldabex.users.UserManager;
import com.daldabex.util.Crypt;
import com.daldabex.util.IO;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Reader;
import java.net.URL;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

public class DiscManager
{
	/**
	 * Accepts names whose text after the last dot equals mask, ignoring case; a name with no dot
	 * is compared whole, so mask "user" matches both "a.user" and a file named just "user".
	 */
	private static class Filter implements FilenameFilter
	{
		private String mask;

		public Filter(String mask)
		{
			this.mask=mask;
		}

		@Override
		public boolean accept(File dir, String name)
		{
			String ex=name.substring(name.lastIndexOf('.')+1);
			return ex.equalsIgnoreCase(mask);
		}

		@SuppressWarnings("unused")
		public String getDescription()
		{
			return mask;
		}	
	}

	/**
	 * Working directory recorded by init; null until init runs.
	 */
	private static String rootPath;

	public static void init() throws IOException
	{		
		rootPath=System.getProperty("user.dir");
	}

	/**
	 * Returns the files in the subfolder with the given extension, for example ("data-src",
	 * "user"); a missing folder shows a dialog before the exception is thrown.
	 */
	public static File[] getFilesFromFolder(String subfolder,String mask) throws IOException
	{
		File f=new File(rootPath+"/"+subfolder);
		if(!f.isDirectory())
		{
			DialogMessage.errorMessage("Не найден: "+f.getPath());
			throw new IOException("Директория не найдена");
		}
		return f.listFiles(new Filter(mask));
	}

	public static File getFile(String file) throws IOException
	{
		File f=new File(rootPath+"/"+file);
		if(!f.isFile())
		{
			DialogMessage.errorMessage("Не найден: "+f.getPath());
			throw new IOException("Файл не найден");
		}
		return f;
	}

	/**
	 * Opens the class-relative resource as UTF-8 text; the caller must close the returned reader.
	 */
	public static Reader getResourceReader(Class c,String sourceName) throws IOException
	{
		URL u=getSource(c,sourceName);
		return new InputStreamReader(u.openStream(),"UTF-8");
	}

	public static URL getSource(Class c,String sourceName) throws IOException
	{
		URL u=c.getResource(sourceName);

		if(u==null)
		{
			DialogMessage.errorMessage("Не найден: "+sourceName);
			throw new IOException("Ресурс не найден");
		}
		return u;
	}

	/**
	 * Decodes the template as UTF-8 and re-encodes it through the Crypt stream keyed by the user's
	 * password, so the written file is encrypted; an existing file for that user is overwritten.
	 */
	private static void copySourceToFile(Class c,String sourceName,User user) throws IOException
	{
		Reader fi=getResourceReader(c,sourceName);
		File nfile=new File(rootPath+"/"+"data-src/"+user.getName()+".user");
		OutputStream fo=new FileOutputStream(nfile);
		fo=Crypt.getOutputStream(user.getPassword(),fo);
		OutputStreamWriter w=new OutputStreamWriter(fo,"UTF-8");
		IO.copyStreamToStream(fi,w);
		fi.close();
		w.close();
	}

	public static void createSimpleUserFile(User u) throws IOException
	{
		copySourceToFile(Program.class,"simpleDefault.user",u);
	}

	public static void createComplexUserFile(User u) throws IOException
	{
		copySourceToFile(Program.class,"complexDefault.user",u);
	}

	/**
	 * getFile throws if the file is absent, so deleting a user who has no data file ends in a
	 * dialog and an IOException.
	 */
	public static void deleteUser(User u) throws IOException
	{
		File f=getFile("data-src/"+u.getName()+".user");
		f.delete();
	}

	public static void openHelp(String topic) throws IOException
	{
		String b="mk:@MSITStore:"+rootPath+"\\help\\help.chm";
		if(topic!=null)b+="::/"+topic+".htm";
		Runtime.getRuntime().exec(new String[]{"hh",b});               
	}

	/**
	 * Cancelling writes nothing; an existing chosen file is replaced, and println ends the text
	 * with a line separator.
	 */
	public static void selectFileAndSaveTo(String htmlOutput)
	{
		File file=selectFile("Сохранить", "html");		
		if(file!=null)
		{
			PrintWriter out = null;
			try 
			{
				out=new PrintWriter( file );
				out.println(htmlOutput);
				out.close();
			}
			catch (FileNotFoundException e) 
			{
				DialogMessage.errorMessage("can't open file "+file.getName());	
			}
		}
	}

	/**
	 * Each idea's style-free HTML is followed by <hr>, all inside one html element; no ideas gives
	 * "<html></html>".
	 */
	public static void selectFileAndSaveIdeas(Iterable<? extends Idea> ideas)
	{
		StringBuffer buffer=new StringBuffer();
		buffer.append("<html>");		
		for(Idea i:ideas)
		{
			buffer.append(i.getHtmlWithoutStyle());
			buffer.append("<hr>");		
		}
		buffer.append("</html>");

		selectFileAndSaveTo(buffer.toString());
	}

	/**
	 * Returns null when the dialog ends with anything but approval, otherwise the chosen file with
	 * ext appended when it is missing.
	 */
	public static File selectFile(String message, String ext)
	{
		JFileChooser fc=new JFileChooser();
		fc.setMultiSelectionEnabled(false);	
		fc.setFileFilter(getFileFilter(ext));
		if(ifSelectCanceled(fc, message)) return null;
		return addExtensionIfNeeded(fc, ext);
	}

	/**
	 * With ext "html", "report" becomes "report.html", while "Report.HTML" is returned as chosen.
	 */
	private static File addExtensionIfNeeded(JFileChooser fc,String ext)
	{
		if(getExtensionOfFile(fc.getSelectedFile()).equalsIgnoreCase(ext)) return fc.getSelectedFile();
		return new File(fc.getSelectedFile().getAbsolutePath()+"."+ext);
	}

	private static boolean ifSelectCanceled(JFileChooser fc,String message)
	{
		return fc.showDialog(null,message)!=JFileChooser.APPROVE_OPTION;
	}

	/**
	 * Directories pass so the user can navigate into them; files pass only on a case-insensitive
	 * extension match.
	 */
	private static FileFilter getFileFilter(final String ext)
	{
		return new FileFilter()
		{				
			public boolean accept(File f) 
			{
                if (f.isDirectory()) return true;		        
				return getExtensionOfFile(f).equalsIgnoreCase(ext);
			}

			public String getDescription()
			{
                return ext;
		    }
		};
	}

	/**
	 * Works on the absolute path, so with no dot anywhere the whole path is returned, and a dot in
	 * a folder name yields text spanning the separator; in both cases the match against an
	 * extension fails.
	 */
	private static String getExtensionOfFile(File f)
	{
		int lastDot = f.getAbsolutePath().lastIndexOf('.');
		return f.getAbsolutePath().substring(lastDot + 1);
	}

	/**
	 * A name equal to the current user's, ignoring case, gets a reload warning and on yes is
	 * copied before the program restarts; a name matching another existing user asks before
	 * overwriting; any other name is copied at once as a new user file.
	 */
	public static void copyUser(File file)//asks before overwriting an existing user's data
	{	
		String newUserName = getUserNameFromFile(file);
		if(newUserName.equalsIgnoreCase(currentUserName())){
			DialogResult r =
					DialogMessage.ask("Это приведет к перезагрузке текущего пользователя", "Перезаписать данные");
			if(r == DialogResult.YES)
				copyFileAndReinitProgram(file);
			return;
		}
		for(User u:UserManager.getUserManager().getUsers()){
			if(u.getName().equalsIgnoreCase(newUserName)){
				DialogResult r = 
						DialogMessage.ask("Пользователь с таким именем уже существует", "Перезаписать данные");
				if(r == DialogResult.YES)
					copyFile(file);
				return;		
			}			
		}		
		copyFile(file);
	}

	/**
	 * The data is copied first, then finalPreparationAndExit(false,false) runs, and swithUser
	 * reloads the user list and builds a new Program that reads the copied file.
	 */
	private static void copyFileAndReinitProgram(File file){
		copyFile(file);		
		MainForm.getInstance().finalPreparationAndExit(false,false);
		QuickActions.swithUser();
	}

	/**
	 * Strips the last extension: "Ivan.user" gives "Ivan", "a.b.user" gives "a.b". The name must
	 * contain a dot, otherwise substring throws StringIndexOutOfBoundsException.
	 */
	private static String getUserNameFromFile(File file){
		return file.getName().substring(0,file.getName().lastIndexOf('.'));
	}

	/**
	 * Copies byte by byte to data-src under the same user name, overwriting any existing file.
	 * A file that already is that user's file is left as it is, since opening the output empties it.
	 */
	private static void copyFile(File file){
		try {			
			File target = new File(useFileName(file));
			if(target.getCanonicalFile().equals(file.getCanonicalFile())) return;
			try (FileInputStream input = new FileInputStream(file);
					FileOutputStream output = new FileOutputStream(target)) {
				for(int i=input.read();i!=-1;i=input.read())
					output.write(i);
			}
		}
		catch (IOException e) {
			// Failures while resolving canonical paths, reading or writing all end in this dialog.
			DialogMessage.errorMessage("can't open file "+file.getName());	
		}	
	}

	/**
	 * Maps any imported file to the data-src file of the same base name with extension .user, so
	 * "Ivan.xml" goes to <root>/data-src/Ivan.user.
	 */
	private static String useFileName(File file){
		return rootPath+"/data-src/"+getUserNameFromFile(file)+".user";
	}	

	private static String currentUserName(){
		return Program.getInstance().getUser().getName();		
	}	
}
