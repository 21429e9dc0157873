/*
 * Loads an asset image, flips it vertically and uploads it as a linearly filtered, edge-clamped
 * texture whose GL name is kept in id. The constructor needs a current GL context and wraps a
 * failure to open the asset in a RuntimeException. TextureWrapper puts only a path into layout
 * files and resolves it through TextureMgr, so textures are shared by path and never saved.
 */
package welritor.dev.EngineCore;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * An asset image uploaded to the GPU, turned upside down so that t grows from the image's bottom
 * upward, as Area's coordinates do.
 */
public class Texture {

    private final int id;
    private final int width, height;

    public Texture(String path) {
        Bitmap bitmap;
        try (InputStream in = Engine.getAsset().open(path)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            throw new RuntimeException("Error loading " + path, e);
        }
        width = bitmap.getWidth();
        height = bitmap.getHeight();
        Matrix flip = new Matrix();
        // preScale(1, -1) mirrors the rows, so the image's bottom row is the first one uploaded,
        // which GL places at t = 0.
        flip.preScale(1, -1);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, flip, false);
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        id = ids[0];
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, id);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        // GL holds its own copy once texImage2D returns, so the flipped bitmap's pixels can be
        // freed.
        bitmap.recycle();
    }

    public int width() {
        return width;
    }

    public int height() {
        return height;
    }

    public void bind() {
        // Always unit 0, so the shader's sampler uniform must be set to 0.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, id);
    }

    /**
     * Names a texture's asset path in a layout file: version@path.
     */
    public static class TextureWrapper implements SaveFileManager.LoaderObject {

        private String path;

        @Override
        public void init(SaveFileManager.Loader loader, String save) {
            // Example: SAVE_VERSION_1@screen_Game/game.png splits into a version and a path; a
            // path holding another @ gives three parts and is rejected.
            String[] arr = save.split("@");
            // valueOf throws IllegalArgumentException for a name that is no SaveVersion, so such
            // strings fail before the length check.
            if (SaveFileManager.SaveVersion.valueOf(arr[0]) != SaveFileManager.SaveVersion.SAVE_VERSION_1)
                throw new RuntimeException("Incorrect save version");
            if (arr.length != 2)
                throw new RuntimeException("Save string incorrect");
            path = arr[1];
        }

        @Override
        public String getSave(SaveFileManager.Loader loader) {
            return SaveFileManager.SaveVersion.SAVE_VERSION_1 + "@" + path;
        }

        public Texture getTexture() {
            // Looked up on each call, so after the cache is cleared by a context loss the texture
            // is uploaded again.
            return TextureMgr.getTexture(path);
        }
    }
}
