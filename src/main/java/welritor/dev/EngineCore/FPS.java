package welritor.dev.EngineCore;

/**
 * Класс отвечающий за подсчёт фпс
 */
public class FPS {

	/**
	 * All state is static, so every caller shares one counter and one period.
	 */
	private static int frames;
	private static int fps;
	private static long startTime;
	private static long msec = 1000;
	
	static {
		startTime = System.nanoTime();
	}
	
	// Запрет создания экземпляров класса
	private FPS() {}
	
	/**
	 * Устанавливает период обновления
	 * @param msec Период в мсек которые используется для подсчёта
	 */
	public static void setPeriod( long msec ) {
		FPS.msec = msec;
		reset();
	}
	
	/**
	 * Устанавливает начальное состояние
	 */
	public static void reset() {
		frames = 0;
		startTime = System.nanoTime();
	}
	
	/**
	 * Считает перерисовку
	 */
	public static void count() {
		++frames;
		
		// Находим время прошедшее с последнего обновления fps
		long deltaTime = System.nanoTime() - startTime;
		// msec is converted to nanoseconds to compare it with System.nanoTime differences.
		if ( deltaTime >= msec * 1_000_000 ) {
			// Считаем fps
			fps = (int)Math.round((double)frames / deltaTime * 1_000_000_000);
			// Rates of 50 or below are logged at error level so they stand out in the log.
			if (fps>50) {
				android.util.Log.i(
						"FPS",
						String.valueOf(fps)
				);
			} else {
				android.util.Log.e(
						"FPS",
						String.valueOf(fps)
				);
			}
			// Начинаем считать всё заново
			reset();
		}
	}
	
	/**
	 * Возвращает текущий fps
	 * @return текущий fps
	 */
	public static int getFPS() {
		return fps;
	}
	
	/**
	 * Возвращает количество отрисованных кадров в текущий период(с момента предыдущего обновления fps)
	 * @return количество отрисованных кадров
	 */
	public static int getFrames() {
		return frames;
	}
}
