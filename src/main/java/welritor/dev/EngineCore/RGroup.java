package welritor.dev.EngineCore;

import java.util.ArrayList;
import java.util.List;

/**
 * Класс представляющий группу спрайтов.
 */
public class RGroup extends Group implements SaveFileManager.LoaderObject {
	
	/**
	 * Only textureWrapper is saved. A texture given without a wrapper, or set through setTexture,
	 * is not restored on load.
	 */
	protected Texture.TextureWrapper textureWrapper;
	protected Texture texture; // Текстура
	
	private float alpha = 1; // Непрозрачность для всех спрайтов
	private float red = 1; // Красный цвет для всех спрайтов
	private float green = 1; // Зелёный цвет для всех спрайтов
	private float blue = 1; // Синий цвет для всех спрайтов
	
	private int maxSprites; // Максимальное количество спрайтов
	private int curSprites; // Текущее количество спрайтов
	/**
	 * The list order fixes each sprite's slot in coords and texCoords. Touch dispatch walks it
	 * from last to first.
	 */
	protected final List<Sprite> sprites = new ArrayList<>();
	
	private float[] coords; // Координаты спрайтов
	private float[] texCoords; // Текстурные координаты
	
	public RGroup() {}
	/**
	 * Конструктор
	 * @param parent Родительская группа
	 * @param maxSprites Максимальное количество спрайтов в группе
	 */
	public RGroup(Group parent, int maxSprites) {
		init(parent, null, null, maxSprites);
	}
	
	/**
	 * Конструктор
	 * @param parent Родительская группа
	 * @param textureWrapper Обёртка текстуры сохраняемой
	 * @param texture Текстура группы спрайтов
	 * @param maxSprites Максимальное количество спрайтов в группе
	 */
	public RGroup(Group parent, Texture.TextureWrapper textureWrapper, Texture texture, int maxSprites) {
		init( parent, textureWrapper, texture, maxSprites );
	}


	/**
	 * Создаёт экземпляр RGroup
	 * @param parent родительская группа
	 * @param texture текстура рисуемая на группе
	 * @param maxSprites максимальное количество спрайтов в группе
	 */
	public RGroup(Group parent, Texture texture, int maxSprites) {
		this(parent, null, texture, maxSprites);
	}

	@Override
	public void init(SaveFileManager.Loader loader, String save) {
		// The format is version@wrapperName@maxSprites@parentName. An empty wrapper field means no
		// texture. An empty parent name would be dropped by split and fail the count check.
		String[] arr = save.split("@");
		int cnt = arr.length;
		final SaveFileManager.SaveVersion ver = SaveFileManager.SaveVersion.valueOf(arr[0]);
		if ( ver != SaveFileManager.SaveVersion.SAVE_VERSION_1 )
			throw new RuntimeException("Incorrect save version");
		if ( cnt != 4 )
			throw new RuntimeException("Save string incorrect");
		Texture.TextureWrapper textureWrapper = null;
		Texture texture = null;
		if ( ! arr[1].isEmpty() ) {
			textureWrapper = (Texture.TextureWrapper) loader.getObject(arr[1]);
			texture = textureWrapper.getTexture();
		}
		int maxSprites = Integer.parseInt(arr[2]);
		final Group parent = (Group) loader.getObject(arr[3]);
		init(parent, textureWrapper, texture, maxSprites);
	}

	@Override
	public String getSave(SaveFileManager.Loader loader) {
		final StringBuilder sb = new StringBuilder(
				SaveFileManager.SaveVersion.SAVE_VERSION_1.toString()
		);
		sb.append("@");
		if (textureWrapper != null) {
			sb.append(loader.getName(textureWrapper));
		}
		sb.append("@").append(maxSprites);
		// The parent must implement LoaderObject, or this cast throws.
		sb.append("@").append(loader.getName((SaveFileManager.LoaderObject) parent));
		return sb.toString();
	}

	/**
	 * parent must not be null. The arrays are sized before the group registers with its parent.
	 */
	protected void init(Group parent, Texture.TextureWrapper textureWrapper, Texture texture, int maxSprites) {
		this.parent = parent;
		this.textureWrapper = textureWrapper;
		this.texture = texture;
		setMaxSprites(maxSprites);
		this.parent.addChild(this);
	}

	/**
	 * Устанавливает максимально возможное количество спрайтов в группе
	 * @param maxSprites Число спрайтов
	 */
	public void setMaxSprites( int maxSprites ) {
		this.maxSprites = maxSprites;
		// Each sprite takes 8 floats, so maxSprites 100 gives 800 floats per array. Sprites added
		// earlier were handed the previous arrays in initCoordsArrays, so call this before adding
		// sprites.
		coords = new float[maxSprites * RShader.COORDS_PER_SPRITE];
		texCoords = new float[maxSprites * RShader.COORDS_PER_SPRITE];
		// The shader is also told the new maximum.
		RShader.setMaxSprites( maxSprites );
	}
	
	/**
	 * Устанавливает текстуру
	 * @param texture Текстура
	 */
	public void setTexture( Texture texture ) {
		this.texture = texture;
	}
	
	/**
	 * Добавляет спрайт 
	 * @param sprite Спрайт, который добавляется
	 */
	public void addSprite( Sprite sprite ) {
		// The nth added sprite gets the slice starting at (n-1)*8; for example, the third sprite
		// starts at 16.
		if ( sprites.size() >= maxSprites )
			throw new RuntimeException( "Превышено максимальное количество спрайтов в группе." );
		
		// Добавляем спрайт
		sprites.add( sprite );
		// Увеличиваем число текущих спрайтов
		curSprites = sprites.size();
		sprite.initCoordsArrays( coords, texCoords, (sprites.size() - 1) * RShader.COORDS_PER_SPRITE );
	}
	
	/**
	 * Устанавливает текущее колличество используемых спрайтов<br>
	 * *Следует использовать только, если число активных спрайтов не совпадает<br>
	 * с числом добавленных спрайтов при сохранении старых спрайтов в группе
	 * @param cnt текущее количество спрайтов
	 */
	public void setCurSprites( int cnt ) {
		// 0 is allowed and draws nothing; the count can never exceed the number of added sprites.
		if ( cnt < 0 || cnt > sprites.size() )
			throw new RuntimeException( "Incorrect curSprites = " + cnt + "; sprites.size() = " + sprites.size() );
		curSprites = cnt;
	}
	
	/**
	 * Устанавливает непрозрачность для всех спрайтов группы
	 * @param alpha Значение непрозрачности
	 */
	public void setAlpha( float alpha ) {
		this.alpha = alpha;
	}
	
	/**
	 * Устанавливает красный цвет для всех спрайтов группы
	 * @param red Значение уровня красного
	 */
	public void setRed( float red ) {
		this.red = red;
	}
	
	/**
	 * Устанавливает зелёный цвет для всех спрайтов группы
	 * @param green Значение уровня зелёного
	 */
	public void setGreen( float green ) {
		this.green = green;
	}
	
	/**
	 * Устанавливает синий цвет для всех спрайтов группы
	 * @param blue Значение уровня синего
	 */
	public void setBlue( float blue ) {
		this.blue = blue;
	}
	
	/**
	 * Устанавливает все цвета для спрайтов
	 * @param red Значение красного
	 * @param green Значение зелёного
	 * @param blue Значение синего
	 */
	public void setRGB( float red, float green, float blue ) {
		this.red = red;
		this.green = green;
		this.blue = blue;
	}

	/**
	 * Возвращает спрайт по индексу
	 * @param i Индекс спрайта
	 * @return Спрайт
	 */
	public Sprite getSprite( int i ) {
		return sprites.get(i);
	}
	/**
	 * Возвращает колличество добавленых спрайтов
	 * @return количество добавленых спрайтов
	 */
	public int getSpriteCount() {
		return sprites.size();
	}
	
	/**
	 * Возвращает текущее колличество спрайтов
	 * @return текущее количество спрайтов которые рисуются
	 */
	public int getCurSprites() {
		return curSprites;
	}
	
	/**
	 * Функция обновляет состояние отображаемых спрайтов
	 * @param deltaTime Время прошедшее с последнего обновления
	 */
	@Override
	public void update( float deltaTime ) {
		super.update( deltaTime );
		int cnt = sprites.size();
		for ( int i = 0; i < cnt; ++i ) {
			sprites.get(i).update( deltaTime );
		}
	}
	
	/**
	 * Функция рисует спрайты группы
	 * @param deltaTime Время прошедшее с последнего обновления
	 */
	@Override
	public void render( float deltaTime ) {
		super.render( deltaTime );
		// Without a texture nothing is drawn, but update and the events still reach the sprites.
		if ( texture != null ) {
			// Задаём текстуру которая будет рисоваться
			texture.bind();
			// Рисуем
			RShader.render( getMatWorldToGL(), alpha, red, green, blue, coords, texCoords, curSprites );
		}
	}
	
	/**
	 * Вызов события "включение"
	 */
	@Override
	public void fireOnActivate() {
		super.fireOnActivate();
		int cnt = sprites.size();
		for ( int i = 0; i < cnt; ++i )
			sprites.get(i).onActivate();
	}
	
	/**
	 * Вызов события "изменение вида"
	 */
	@Override
	public void fireSetView( Engine.VBounds vBounds ) {
		super.fireSetView( vBounds );
		int cnt = sprites.size();
		for ( int i = 0; i < cnt; ++i ) {
			sprites.get(i).setView( vBounds );
		}
	}
	
	/**
	 * Вызывает событие паузы
	 */
	@Override
	public void fireOnPause() {
		// Pause runs in the reverse of resume: sprites from last to first, then the base group.
		for ( int i = sprites.size() - 1; i >= 0; --i ) {
			sprites.get(i).onPause();
		}
		super.fireOnPause();
	}		
	
	/**
	 * Вызывает событие возобновления
	 */
	@Override
	public void fireOnResume() {
		super.fireOnResume();
		int cnt = sprites.size();
		for ( int i = 0; i < cnt; ++i ) {
			sprites.get(i).onResume();
		}
	}
	
	/**
	 * Вызывает событие onMusicComplete у спрайтов группы
	 */
	@Override
	public void fireOnMusicComplete( Music music ) {
		super.fireOnMusicComplete( music );
		int cnt = sprites.size();
		for ( int i = 0; i < cnt; ++i ) {
			sprites.get(i).onMusicComplete( music );
		}
	}
	
	/**
	 * Вызывает пользовательские события, связанные с gl потоком
	 */
	@Override
	public void fireOnUserEvent( Engine.GlMsg msg ) {
		super.fireOnUserEvent( msg );
		int cnt = sprites.size();
		for ( int i = 0; i < cnt; ++i ) {
			sprites.get(i).onUserEvent( msg );
		}
	}
	
	@Override
	public boolean fireOnTouchDown( int pointerID ) {
		// The last-added sprite is asked first, and the first one returning true stops dispatch.
		// The base group sees the touch only if no sprite took it.
		Vec2 touch = getTouch();
		for ( int i = sprites.size()-1; i >= 0 ; --i )
			if ( sprites.get(i).onTouchDown( touch, pointerID ) )
				return true;
		
		return super.fireOnTouchDown( pointerID );
	}
	
	@Override
	public boolean fireOnTouchMove( int pointerID ) {
		Vec2 touch = getTouch();
		for ( int i = sprites.size()-1; i >= 0 ; --i )
			if ( sprites.get(i).onTouchMove( touch, pointerID ) )
				return true;
		
		return super.fireOnTouchMove( pointerID );
	}
	
	@Override
	public boolean fireOnTouchUp( int pointerID ) {
		Vec2 touch = getTouch();
		for ( int i = sprites.size()-1; i >= 0 ; --i )
			if ( sprites.get(i).onTouchUp( touch, pointerID ) )
				return true;
		
		return super.fireOnTouchUp( pointerID );
	}
}
