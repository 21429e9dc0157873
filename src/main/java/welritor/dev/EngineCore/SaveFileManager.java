/*
 * Loads and saves a scene as a text file of named objects, and picks which file a screen comes
 * from by display aspect ratio. DefaultLoader reads the user's save from private storage. If that
 * save is missing or its version line differs from the asset's, it deletes the stale save and
 * falls back to the bundled asset. The first line is "Version@N" and each later line is
 * "className@name;payload". load first creates every object through its no-argument constructor,
 * then calls init on each in file order, so init can look up any other object by name. save writes
 * the same format back to the file name last passed to load. DefaultScreenProvider turns the
 * aspect ratio into a file name and returns the object named after the screen.
 */
package welritor.dev.EngineCore;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

public class SaveFileManager
{
	/**
	 * getSave's text becomes everything after the first ';' of the line, so a payload containing
	 * ';' fails the two-part check on reload, and characters outside filterString's set are
	 * dropped on reading.
	 */
	public interface LoaderObject
	{
		void init(Loader loader, String save);
		String getSave(Loader loader);
	}

	public interface Loader
	{
		void addObject(String name, LoaderObject obj);
		LoaderObject getObject(String name);
		String getName(LoaderObject obj);
		void load(String filename, String asset_name) throws IOException;
		void save();
		void clear();
	}

	public static class DefaultLoader implements Loader
	{
		/**
		 * Set by load and reused by save as the output file, so save writes wherever the last load
		 * pointed.
		 */
		private String fileName;
        private int asset_version_number;
		private boolean loadedFromSave;

		private static class Pair
		{
			String key;
			LoaderObject obj;

			public Pair(String _key, LoaderObject _val)
			{
				key= _key;
				obj= _val;
			}
		}
		public static class LoaderObjectNotFoundException extends RuntimeException
		{
			public LoaderObjectNotFoundException(String msg)
			{
				super("'"+msg+"' not found.");
			}
		}

		/**
		 * Kept in insertion order and not checked for duplicates; lookups return the first match.
		 */
		private List<Pair> objects= new ArrayList<Pair>();
		/**
		 * With loadFromSave true, a missing file or a version mismatch recurses once with false,
		 * so the result always ends up holding either a valid save or the asset's lines.
		 */
		public List<String> getSaveData(String saveFileName, String assetName, boolean loadFromSave) throws IOException
		{
			List<String> result;
			loadedFromSave= loadFromSave;
			if(loadFromSave)
			{
				try
				{
					result = TextFile.readTextFile(saveFileName);

					if(!isGoodVersion(result, assetName))
					{
						// The stale save is removed before falling back, so the next save rewrites
						// it with the asset's version.
						boolean status= Engine.getContext().deleteFile(saveFileName);
						if(!status) throw new RuntimeException("Не удалось удалить файл "+saveFileName);
						result= getSaveData(saveFileName, assetName, false);
					}
				}
				catch(FileNotFoundException fe) { result= getSaveData(saveFileName, assetName, false); }
			}
			else
			{
				result= TextFile.readAssetFile(assetName);
				// save() writes the asset's version, so a save of the asset's layout reads back.
				asset_version_number= Integer.parseInt(filterString(result.get(0)).split("@")[1]);
			}
			return result;
		}
		/**
		 * Besides answering, this records the asset's version in asset_version_number, which save
		 * later writes out; "Version@3" splits into "Version" and 3.
		 */
		private boolean isGoodVersion(List<String> user_save, String assetName)
		{
			if(user_save.isEmpty()) throw  new RuntimeException("Пустой сейв");
			String user_save_first_line= filterString(user_save.get(0));
			String[] user_ver_arr= user_save_first_line.split("@");
			if(user_ver_arr.length!=2)  throw  new RuntimeException("Некорректный сейв");
			if(!user_ver_arr[0].equals("Version")) throw  new RuntimeException("Некорректный сейв");
			int user_save_version= Integer.parseInt(user_ver_arr[1]);


			String asset_first_line= null;
			try { asset_first_line= TextFile.readAssetFileLine(1, assetName); }
			catch (IOException e) { throw  new RuntimeException(e); }
			String[] asset_ver_arr= asset_first_line.split("@");
			if(asset_ver_arr.length!=2)  throw  new RuntimeException("Некорректный ассет: "+assetName);
			if(!asset_ver_arr[0].equals("Version")) throw  new RuntimeException("Некорректный ассет: "+assetName);
			asset_version_number= Integer.parseInt(asset_ver_arr[1]);

			return asset_version_number==user_save_version;
		}
		private String filterString(String str)
		{
			// Removes every character outside letters, digits and @ . / _ # - ; $ ( ), so
			// "Version@ 3\r" becomes "Version@3".
			return str.replaceAll("[^(@A-Za-z0-9\\./_#\\-;$)]","");
		}

		@Override
		public void addObject(String name, LoaderObject obj)
		{
			objects.add(new Pair(name, obj));
		}

		@Override
		public LoaderObject getObject(String name)
		{
			int cnt= objects.size();
			for(int i=0; i<cnt; i++)
			{
				Pair pair= objects.get(i);
				if(pair.key.equals(name)) return pair.obj;
			}
			throw new LoaderObjectNotFoundException(name);
		}

		@Override
		public String getName(LoaderObject obj)
		{
			int cnt= objects.size();
			for(int i=0; i<cnt; i++)
			{
				Pair pair= objects.get(i);
				// Compares by reference, so an equal but distinct object is not found.
				if(pair.obj==obj) return pair.key;
			}
			throw new RuntimeException("Name of LoaderObject not found; className = " + obj.getClass().getName());
		}

		@Override
		public void clear()
		{
			objects.clear();
		}

		@Override
		public void load(String filename, String asset_name) throws IOException
		{
			this.fileName= filename;
			// Clearing first keeps the list index aligned with the file: objects.get(i) comes from
			// line i+1, which the second loop depends on.
			clear();

			List<String> save= getSaveData(filename, asset_name, true);
			int cnt= save.size();

			for(int i=1; i<cnt; i++)
			{
				// The -1 limit keeps a trailing empty payload, so "a.B@x;" still yields two parts.
				String[] arr= filterString(save.get(i)).split(";", -1);
				if(arr.length!=2) throw new RuntimeException("'arr.length!=2' user_save= "+loadedFromSave+" "+fileName+": "+(i+1)+". "+save.get(i));

				String[] loaderHalf= arr[0].split("@");
				if(loaderHalf.length!=2) throw new RuntimeException("'loaderHalf.length!=2' user_save "+loadedFromSave+" "+fileName+": "+(i+1)+". "+save.get(i));

				try
				{
					// The class must be named fully qualified and have a public no-argument
					// constructor; any failure is rethrown with the file name and 1-based line
					// number.
					Class<?> cl= Class.forName(loaderHalf[0]);
					String name= loaderHalf[1];
 					Constructor<?> constr= cl.getConstructor();
					LoaderObject obj= (LoaderObject) constr.newInstance();
					objects.add(new Pair(name, obj));
				}
				catch (Exception e)
				{
					throw new RuntimeException("save ="+ loadedFromSave+" "+fileName+": "+(i+1)+". "+save.get(i), e);
				}
			}

			// Second pass: every object already exists, so init may fetch objects defined later in
			// the file.
			for(int i=0; i<cnt-1; i++)
			{
				String[] arr= filterString(save.get(i+1)).split(";", -1);
				objects.get(i).obj.init(this, arr[1]);
			}
		}

		@Override
		public void save()
		{
			List<String> data= new ArrayList<String>();
			data.add("Version@"+ asset_version_number);
			int cnt= objects.size();
			for(int i=0; i<cnt; i++)
			{
				Pair pair= objects.get(i);
				// Writes the runtime class name, so load recreates the same concrete class.
				StringBuilder sb= new StringBuilder(pair.obj.getClass().getName());
				sb.append("@").append(pair.key).append(";").append(pair.obj.getSave(this));
				data.add(sb.toString());
			}

			TextFile.createTextFile(fileName, data);
		}
	}

	public static class DefaultScreenProvider implements Engine.ScreenProvider
	{
		protected String resumeScreenName;

		/**
		 * Returns the file of the largest table entry whose ratio does not exceed the aspect. For
		 * example, 0.5625 is not below 480/854 (0.5621) but is below 600/1024 (0.5859), giving
		 * "480_854.sav", and 16/9 lands on "16_9.sav". An aspect of exactly 1, or one below the
		 * first entry of its orientation, throws.
		 */
		protected String getSaveName(String screen_name, float aspect)
		{
			class AspectData
			{
				private String save_name;
				private float aspect;
				public AspectData(int width, int height)
				{
					save_name= String.valueOf(width)+"_"+String.valueOf(height)+".sav";
					aspect= (float)width / (float)height;
				}
			}
			AspectData[] aspectData={new AspectData(240, 432),
									 new AspectData(480, 854),
									 new AspectData(600, 1024),
									 new AspectData(3, 5),
									 new AspectData(10, 16),
									 new AspectData(2, 3),
									 new AspectData(3, 4),
									 new AspectData(4, 3),
									 new AspectData(3, 2),
									 new AspectData(16, 10),
									 new AspectData(5, 3),
									 new AspectData(1024, 600),
									 new AspectData(16, 9),
									 new AspectData(432, 240) };
			// Portrait uses entries 0–6; anything from 0.75 up to just below 1 maps to "3_4.sav".
			if(aspect<1.0f)
			{
				if(aspect<aspectData[0].aspect) throw new RuntimeException("aspect < 0.(5), aspect = "+aspect);
				for(int i = 1; i <= 6; i++)
				{
					if(aspect < aspectData[i].aspect) return aspectData[i-1].save_name;
				}
				return aspectData[6].save_name;
			}
			else
			{
				if(aspect>1.0f)
				{
					// Landscape uses entries 7–13; anything at or above 1.8 maps to "432_240.sav".
					if(aspect<aspectData[7].aspect) throw new RuntimeException("aspect < 1.(3), aspect = "+aspect);
					for(int i = 7; i <= 13; i++)
					{
						if(aspect < aspectData[i].aspect) return aspectData[i-1].save_name;
					}
					return aspectData[13].save_name;
				}
				else throw new RuntimeException("aspect = 1");
			}
		}

		public DefaultScreenProvider(){}

		public DefaultScreenProvider(String resumeScreenName)
		{
			this.resumeScreenName = resumeScreenName;
		}

		protected Screen loadScreen(String screenName, Engine.VBounds vBounds)
		{
			Loader loader= new SaveFileManager.DefaultLoader();
			float aspect= vBounds.screen.aspect();
			String fname= getSaveName(screenName, aspect);
			try
			{
				// For screen "menu" and "480_854.sav", the user save is "menu_480_854.sav" and the
				// asset is "menu/480_854.sav"; the file must contain a Screen stored under the
				// screen's own name.
				loader.load(screenName+"_"+fname, screenName+"/"+fname);
				return (Screen)loader.getObject(screenName);
			}
			catch (IOException e)
			{
				throw new RuntimeException(e);
			}
		}

		@Override
		public Screen getScreen(Engine.GlMsg msg, Engine.VBounds vBounds)
		{
			Screen result;
			switch(msg.type)
			{
				case ON_SURFACE_CREATED:
					if(resumeScreenName==null) throw new NullPointerException("resumeScreenName == null");
					result= loadScreen(resumeScreenName, vBounds);
					break;
				case DO_CHANGE_SCREEN:
					result= loadScreen((String)msg.obj, vBounds);
					break;
				default: throw new RuntimeException("Incorrect using of class 'DefaultScreenProvider', msg.type="+msg.type);
			}
			return result;
		}
	}

	public static enum SaveVersion
	{
		SAVE_VERSION_1, SAVE_VERSION_2
	}
}
