package welritor.dev.EngineCore;

import java.util.HashMap;
import java.util.Map;

/**
 * One texture a path; a new GL context uploads them anew.
 */
public class TextureMgr {

    private static final Map<String, Texture> textures = new HashMap<>();

    static {
        Engine.addGLHook(stage -> {
            if (stage == 1)
                textures.clear();
        });
    }

    private TextureMgr() {}

    public static Texture getTexture(String path) {
        return textures.computeIfAbsent(path, Texture::new);
    }
}
