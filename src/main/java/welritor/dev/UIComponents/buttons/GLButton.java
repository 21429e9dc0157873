/*
 * Sprite buttons that follow one pointer from touch down to touch up, showing frame 1 while
 * pressed or checked and frame 0 otherwise. The base class arms on a touch inside its bounds. When
 * that same pointer lifts, it hands off to processTouchUp: Toggle flips the checked state, Fixed
 * checks once and stays checked, and Free clears it, each then calling onClick.
 */
package welritor.dev.UIComponents.buttons;

import welritor.dev.EngineCore.ExtendedSprite;
import welritor.dev.EngineCore.Vec2;

public abstract class GLButton extends ExtendedSprite
{
	private int pointerID;
	private boolean pressed;
	private boolean checked;
	
	@Override
	protected boolean onTouchDown(Vec2 touch, int pointer_ID)
	{
		boolean outcome= true;
			
		if(!pressed && isMe(touch))
		{
			pressed = true;
			pointerID = pointer_ID;
			this.setFrameNum(1);				
		}
		else
			outcome = false;
			
		return outcome;
	}
	
	@Override
	protected boolean onTouchUp(Vec2 touch, int pointer_ID)
	{
		boolean outcome= false;
		// Only the pointer that armed the press can end it, and the lift position is not tested.
		if(pressed && pointer_ID == pointerID)
		{
			pressed = false;
			
			processTouchUp();
			outcome = true;	
		}
		
		return outcome;
	}
	
	protected abstract void processTouchUp();
	
	public void setChecked(boolean mode)
	{
		checked = mode;
		this.setFrameNum(checked? 1 : 0);
	}
	
	public boolean isChecked()
	{
		return checked;
	}
	
	protected void onClick(){};
	
	public static class Toggle extends GLButton
	{
		@Override
		protected void processTouchUp()
		{	
			this.setChecked(!isChecked());
			onClick();
		}
	}
	
	public static class Fixed extends GLButton
	{
		@Override
		protected void processTouchUp()
		{
			if(!isChecked())
			{
				setChecked(true);
				onClick();
			}
		}
	}
	
	public static class Free extends GLButton
	{
		@Override
		protected void processTouchUp()
		{
			setChecked(false);
			onClick();
		}
	}
}
