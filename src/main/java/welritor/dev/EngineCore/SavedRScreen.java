package welritor.dev.EngineCore;

/**
 * A screen loaded from a layout file; it saves through its loader when paused.
 */
public class SavedRScreen extends Screen implements SaveFileManager.LoaderObject {

    protected SaveFileManager.Loader loader;

    @Override
    public void init(SaveFileManager.Loader loader, String save) {
        this.loader = loader;
    }

    @Override
    public String getSave(SaveFileManager.Loader loader) {
        return SaveFileManager.SaveVersion.SAVE_VERSION_1.toString();
    }

    @Override
    protected void onPause() {
        loader.save();
    }

    @Override
    public void render(float deltaTime) {
        RShader.useSpriteShader();
        super.render(deltaTime);
    }
}
