/*
 * Draws batches of textured 2D quads through one shared shader program that is also registered as
 * an engine service. The static entry points go through getInstance, which reuses the cached
 * instance, then the registered service, and builds a new one only if neither exists; construction
 * registers the instance and its GL hook. Callers run useSpriteShader before render. render grows
 * the vertex buffers and the GPU index buffer when more sprites arrive, uploads positions and
 * texture coordinates, sets the projection and draws six indices per sprite. When the GL hook
 * reports stage 1, it drops the cache and the service, so the next call rebuilds against the new
 * context.
 */
package welritor.dev.EngineCore;

public class RShader extends Shader implements Engine.EngineService
{
	/**
	 * a_Position receives only two floats per vertex, so standard OpenGL fills z with 0 and w with
	 * 1 before the projection matrix is applied.
	 */
	private static final String vertexShader =
			"uniform mat4 u_mProjection;\n"+
			"attribute vec4 a_Position;\n"+
			"attribute vec2 a_TexCords;\n"+
			"varying vec2 v_TexCords;\n"+
			"void main()\n"+
			"{\n"+
			"   v_TexCords = a_TexCords;\n"+
			"   gl_Position = u_mProjection * a_Position;\n"+
			"}\n";
	private static final String fragmentShader =
			"precision mediump float;\n"+
			"uniform sampler2D u_Texture;\n"+
			"varying vec2 v_TexCords;\n"+
			"void main()\n"+
			"{\n"+
			"   gl_FragColor = texture2D(u_Texture, v_TexCords);\n"+
			"}\n";

	public static final String RSHADER_SERVICE_NAME= "rshader";
	public static final int COORDS_PER_VERTEX= 2;
	/**
	 * Four corners times two floats gives 8 floats per sprite in each of the position and
	 * texture-coordinate arrays.
	 */
	public static final int COORDS_PER_SPRITE= 8;
	public static final int VERTEXES_PER_SPRITE= 4;
	/**
	 * Two triangles per quad share two corners, so six indices address four vertices.
	 */
	public static final int INDEXES_PER_SPRITE= 6;
	private static RShader spriteShader= null;
	
	private Engine.EngineHook glHook= new Engine.EngineHook()
	{		
		@Override
		public void Run(int stage)
		{
			// stage 1: GL context disposed, drop the cached shader
			switch(stage)
			{
			case 1: spriteShader= null; Engine.removeService(RSHADER_SERVICE_NAME);
			}
		}
	};

	/**
	 * maxSprites only ever grows; indexLength is the sprite count the current index buffer was
	 * built for, and setIndexes runs whenever it falls behind maxSprites.
	 */
	private int maxSprites, indexLength;
	private final VertexBuffer coords, texCoords;
	private final IndexBuffer indexes;
	private final Uniform texUniform, projectionUniform;

	private static RShader getInstance()
	{
		if(spriteShader== null)
		{
			spriteShader= (RShader)Engine.getService(RSHADER_SERVICE_NAME);
			if(spriteShader== null) { spriteShader= new RShader(); }
		}
		return spriteShader;
	}

	@Override
	public void dispose()
	{
		super.dispose();
		spriteShader= null;
	}
	
	private RShader()
	{
		super(vertexShader, fragmentShader);

		coords= Shader.newVertexBuffer(Shader.BufferType.LOCAL);
		coords.attach(registerAttribute("a_Position", COORDS_PER_VERTEX));

		texCoords= Shader.newVertexBuffer(Shader.BufferType.LOCAL);
		texCoords.attach(registerAttribute("a_TexCords", COORDS_PER_VERTEX));

		indexes= Shader.newIndexBuffer(Shader.BufferType.GPU);

		texUniform= getUniform("u_Texture");
		projectionUniform= getUniform("u_mProjection");

		Engine.addGLHook(this.glHook);
		Engine.addService(RSHADER_SERVICE_NAME, this);
	}

	/**
	 * Only grows: asking for 10 sprites when 4 are allowed resizes both arrays to at least 80
	 * floats, while asking for fewer does nothing.
	 */
	private void localSetMaxSprites(int new_max_sprites)
	{
		if (maxSprites < new_max_sprites)
		{
			maxSprites= new_max_sprites;			
			// increase length of buffers
			coords.setMinLength(maxSprites* COORDS_PER_SPRITE);
			texCoords.setMinLength(maxSprites* COORDS_PER_SPRITE);
		}
	}

	/**
	 * coordsArr and texArr must each hold at least sprites_count*8 floats in the same corner
	 * order, because setIndexes assumes corners 0..3 of each sprite are consecutive.
	 */
	private void localRender(Matrix2 matWorldToGL, float alpha, float red, float green,
			float blue, float[] coordsArr, float[] texArr, int sprites_count)
	{
		//проверка на увеличение размера буфферов
		if (maxSprites < sprites_count) localSetMaxSprites(sprites_count);

		//проверка на увеличение длины массива с индексами
		if (indexLength < maxSprites) setIndexes();

		//задание буфферам, ВЕРШИНАМ и их текстурным координатам
		coords.setData(coordsArr);
		texCoords.setData(texArr);
		// Both buffers are bound after their data is set, so the draw reads this call's vertices
		// rather than the previous batch.
		coords.bind();
		texCoords.bind();

		//задание проекции всем вершинам
		projectionUniform.setData(matWorldToGL.mat4);

		// рендеринг
		draw(indexes, sprites_count* INDEXES_PER_SPRITE);
	}

	private void setIndexes()
	{
		//устанавливаем новый размер массива с индексами
		indexLength= maxSprites;

		//формируем массив
		short[] indexArr= new short[indexLength* INDEXES_PER_SPRITE];
		short j= 0;
		// j advances 4 vertices per sprite, so sprite 0 gets 0,1,3,3,1,2 and sprite 1 gets
		// 4,5,7,7,5,6: two triangles sharing the 1–3 diagonal.
		for (int i = 0; i < indexArr.length; i+= INDEXES_PER_SPRITE, j+= VERTEXES_PER_SPRITE) {
			indexArr[i + 0]= (short)(j + 0);
			indexArr[i + 1]= (short)(j + 1);
			indexArr[i + 2]= (short)(j + 3);
			indexArr[i + 3]= (short)(j + 3);
			indexArr[i + 4]= (short)(j + 1);
			indexArr[i + 5]= (short)(j + 2);
		}

		// Goes to a GPU buffer and is rebuilt only when the sprite capacity grows, not on every
		// frame.
		indexes.setData(indexArr);
	}

	public static void useSpriteShader()
	{
		RShader shader= getInstance();
		shader.use();		
		// Points the sampler at texture unit 0, so the sprite texture must be bound to unit 0.
		shader.texUniform.setData(0);
	}
	public static void setMaxSprites(int new_max_sprites)
	{
		getInstance().localSetMaxSprites(new_max_sprites);
	}

	public static void render(Matrix2 matWorldToGL, float alpha, float red, float green,
							  float blue, float[] coordsArr, float[] texArr, int sprites_count)
	{
		getInstance().localRender(matWorldToGL, alpha, red, green, blue, coordsArr, texArr, sprites_count);
	}
}
