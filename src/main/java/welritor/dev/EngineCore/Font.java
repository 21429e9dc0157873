package welritor.dev.EngineCore;

import java.io.IOException;
import java.util.List;

public class Font {
	
	private static class CharInfo {

		private final Area area; // Координаты символа на текстуре
		private final float width; // Ширина символа
		private final float lshift; // Левый отступ символа для правильного отображения
		private final float rshift; // Правый отступ символа

		private CharInfo( Area area, float width, float lshift, float rshift ) {
			this.area = area;
			this.width = width;
			this.lshift = lshift;
			this.rshift = rshift;
		}
	} 
			
	private final String fontChars; // Все возможные символы шрифта
	private final int charCount; // Количество этих символов
	private final float space; // Ширина пробела относительно высоты символа
	private final Texture texture; // Текстура шрифта
	private final CharInfo[] charsInfo; // Информация о каждом символе
	
	/**
	 * Создаёт объект {@link Font} по имени шрифта
	 * @param fontName Имя файла шрифта
	 */
	public Font( String fontName ) {
		
		// Загрузка текстуры шрифта
		this.texture = TextureMgr.getTexture( fontName + ".png" );
		// Pixel coordinates from the .txt file are divided by these to get texture coordinates in
		// the 0..1 range.
		float texWidth = texture.width(), // Ширина текстуры
		      texHeight = texture.height(); // Высота текстуры
		
		// Загрузка текстового файла с координатами и размерами символов
		List<String> file = null;
		try {
			file = TextFile.readAssetFile( fontName + ".txt" );
		} catch (IOException e) {
			throw new RuntimeException( "Error loading " + fontName + ".txt", e );
		}
		
		fontChars = file.get( 0 ); // Получаем строку всех возможных символов шрифта
		charCount = fontChars.length(); // Сохраняем количество символов
		String[] buf = file.get( 1 ).split( ";" ); // Получаем высоту символа и ширину пробела
		float height = Float.parseFloat( buf[1] ); // Получаем высоту символа
		space = Float.parseFloat( buf[3] ) / height; // Получаем ширину пробела относительно высоты символа
		
		charsInfo = new CharInfo[charCount]; // Создаём массив для информации о каждом символе
		for ( int i = 0; i < charCount; ++i ) {
			// The -1 makes the area end on the last pixel of the glyph. For example, left 10 with
			// width 5 ends at pixel 14.
			buf = file.get( i+3 ).split( ";" );
			// Получение свойств Area
			float top = Float.parseFloat( buf[0] ), // Верхняя координата
				  left = Float.parseFloat( buf[1] ), // Левая координата
				  width = Float.parseFloat( buf[2] ), // Ширина символа
				  lshift = Float.parseFloat( buf[3] ), // Левый отступ
				  rshift = Float.parseFloat( buf[4] ); // Правый отступ
			
			// Создание Area для создания спрайта
			Area area = new Area(
					left / texWidth, 
					top / texHeight, 
					(left+width-1) / texWidth, 
					(top+height-1) / texHeight 
			);
			
			// Sizes are stored relative to the glyph height so print can scale them to any height.
			// For example, a space of 8 px with height 32 becomes 0.25.
			charsInfo[i] = new CharInfo( area, width/height, lshift/height, rshift/height ); 
		}
	}
	/**
	 * Перечисления выравниваний текста
	 */
	public enum Align {
		LEFT, 
		CENTER,
		RIGHT
	}
	
	/**
	 * Выводит текст на экран по указаным координатам используя RGroup
	 * @param rgroup Грппа в которой будет выводится текст
	 * @param text Текст для вывода
	 * @param height Высота текста высота символов
	 * @param pos Координата текста по Х
	 * @param top Координата текста по Y
	 * @param align Выравнивание текста
	 */
	public void print( RGroup rgroup, String text, float height, final float pos, final float top, final Align align ) {
		
		// The text is walked twice: once to measure the total length for alignment, then again to
		// place sprites. Both passes must apply the same spacing rules.
		float textLength = text.length();
		// Задаём текстуру для текста
		rgroup.setTexture( texture );
		// Находим длину текста
		float length = 0;
		for (int i = 0; i < textLength; ++i) {
			char c = text.charAt( i );
			
			// A space advances the position but takes no sprite, so the number of sprites used can
			// be smaller than the text length.
			if ( c == ' ' ) {
				length += space * height; // Добавляем длину пробела
			} else {
				int idx = fontChars.indexOf( c );
				// A character missing from the font throws instead of being skipped.
				if ( idx == -1 )
					throw new RuntimeException( "Символ '" + c + "' не найден." );
				CharInfo ci = charsInfo[idx];
				
				float shift = 0; // Величина отступов
				// The first glyph gets no rshift and the last gets no lshift, so padding at the
				// outer edges does not shift the alignment.
				if ( i != 0 )
					shift += ci.rshift * height; // Правый отступ по ширине
				if ( i != textLength - 1 )
					shift += ci.lshift * height; // Левый отступ по ширине
				
				length += ci.width * height + shift; // Длина буквы * высоту и добавляем отступы
			}
		}
		
		// Определяем левую границу выравнивания
		float curLeft = 0; // Текущее положение левого края буквы
		switch ( align ) {
		case LEFT:
			curLeft = pos;
			break;
		case CENTER:
			curLeft = pos - 0.5f * length;
			break;
		case RIGHT:
			curLeft = pos - length;
			break;
		default:
			throw new RuntimeException( "align = " + align );
		}
		
		int cc = 0; // Счётчик спрайтов
		for (int i = 0; i < textLength; ++i) {
			char c = text.charAt( i );
			
			if ( c == ' ' ) {
				curLeft += space * height; // Добавляем длину пробела
			} else {
				int idx = fontChars.indexOf( c );
				if ( idx == -1 )
					throw new RuntimeException( "Символ '" + c + "' не найден." );
				CharInfo ci = charsInfo[idx];
				
				float shift = 0;
				if ( i != 0 )
					shift = ci.rshift * height; // Правый отступ по ширине
				
				// Sprites are reused, not created. The group must already hold at least as many
				// sprites as there are non-space characters, or get() throws.
				Sprite sprite = rgroup.getSprite( cc );
				sprite.setArea( ci.area );
				// top is the upper edge: the glyph centre sits half a height below it, and the
				// centre x is half a glyph width past curLeft plus the shift.
				sprite.setPosition( 
						ci.width * height * 0.5f, 
						0.5f * height, 
						ci.width * height * 0.5f + curLeft + shift, 
						top - 0.5f * height, 
						0 
				);
				
				curLeft += (ci.width + ci.lshift) * height + shift; // добавим к текущей координате ширину буквы по высоте и её отступы для вывода следующей буквы
				++cc;
			}
		}
		// Only the first cc sprites are drawn, so sprites left over from a longer earlier text
		// stay in the group but are not drawn.
		rgroup.setCurSprites(cc);
	}
	
	/**
	 * Выводит текст на экран по указаным координатам используя RGroup
	 * @param rgroup Грппа в которой будет выводится текст
	 * @param text Текст для вывода
	 * @param height Высота текста высота символов
	 * @param pos Координата текста по Х
	 * @param top Координата текста по Y
	 * @param align Выравнивание текста
	 */
	public void print( RGroup rgroup, Chars text, float height, final float pos, final float top, final Align align ) {

		// This overload repeats the String version line for line; a change to one must be made in
		// the other.
		float textLength = text.length();
		// Задаём текстуру для текста
		rgroup.setTexture( texture );
		// Находим длину текста
		float length = 0;
		for (int i = 0; i < textLength; ++i) {
			char c = text.charAt( i );

			if ( c == ' ' ) {
				length += space * height; // Добавляем длину пробела
			} else {
				int idx = fontChars.indexOf( c );
				if ( idx == -1 )
					throw new RuntimeException( "Символ '" + c + "' не найден." );
				CharInfo ci = charsInfo[idx];

				float shift = 0; // Величина отступов
				if ( i != 0 )
					shift += ci.rshift * height; // Правый отступ по ширине
				if ( i != textLength - 1 )
					shift += ci.lshift * height; // Левый отступ по ширине

				length += ci.width * height + shift; // Длина буквы * высоту и добавляем отступы
			}
		}

		// Определяем левую границу выравнивания
		float curLeft = 0; // Текущее положение левого края буквы
		switch ( align ) {
			case LEFT:
				curLeft = pos;
				break;
			case CENTER:
				curLeft = pos - 0.5f * length;
				break;
			case RIGHT:
				curLeft = pos - length;
				break;
			default:
				throw new RuntimeException( "align = " + align );
		}

		int cc = 0; // Счётчик спрайтов
		for (int i = 0; i < textLength; ++i) {
			char c = text.charAt( i );

			if ( c == ' ' ) {
				curLeft += space * height; // Добавляем длину пробела
			} else {
				int idx = fontChars.indexOf( c );
				if ( idx == -1 )
					throw new RuntimeException( "Символ '" + c + "' не найден." );
				CharInfo ci = charsInfo[idx];

				float shift = 0;
				if ( i != 0 )
					shift = ci.rshift * height; // Правый отступ по ширине

				Sprite sprite = rgroup.getSprite( cc );
				sprite.setArea( ci.area );
				sprite.setPosition(
						ci.width * height * 0.5f,
						0.5f * height,
						ci.width * height * 0.5f + curLeft + shift,
						top - 0.5f * height,
						0
				);

				curLeft += (ci.width + ci.lshift) * height + shift; // добавим к текущей координате ширину буквы по высоте и её отступы для вывода следующей буквы
				++cc;
			}
		}
		rgroup.setCurSprites(cc);
	}
}
