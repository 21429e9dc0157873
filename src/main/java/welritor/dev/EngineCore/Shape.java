package welritor.dev.EngineCore;

/**
 * Форма спрайта для проверки касания в его локальных координатах.
 */
public interface Shape {

    boolean isMe(Vec2 touch, float scale);
}
