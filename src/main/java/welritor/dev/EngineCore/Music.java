package welritor.dev.EngineCore;

/**
 * Музыкальная дорожка, о завершении которой сообщает событие onMusicComplete.
 */
public class Music {
}
