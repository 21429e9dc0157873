/*
 * Radio-style button that becomes checked on a release inside its bounds and stays checked until
 * release() resets it.
 */
package welritor.dev.UIComponents.buttons;

import welritor.dev.EngineCore.ExtendedSprite;
import welritor.dev.EngineCore.Vec2;

public class GLButtonFixed extends ExtendedSprite
{

	private int pointerID;
	private boolean isChecked, isPressed;
	
	@Override
	protected boolean onTouchDown(Vec2 touch, int pointer_ID)
	{
		boolean outcome= true;
			
		if(!isPressed && isMe(touch))
		{
			// A checked button still returns true on touch down but does not arm, so its next
			// touch up is ignored.
			if(!isChecked)
			{
				isPressed = true;
				pointerID = pointer_ID;
			}
		}
		else
			outcome = false;
			
		return outcome;
	}
	
	@Override
	protected boolean onTouchUp(Vec2 touch, int pointer_ID)
	{	
		boolean outcome= false;
		if(isPressed && pointerID == pointer_ID)
		{
			isPressed = false;
			// A lift outside the bounds ends the press and returns false without checking.
			outcome = isMe(touch);
			
			if(!isChecked && outcome)
			{
				isChecked = true;
				this.setFrameNum(1);
				onClick();
				
				outcome = true;
			}

		}
				
		return outcome;
	}
	
	protected void onClick(){};
	
	public boolean isChecked()
	{
		return isChecked;
	}
	
	public void release()
	{
		isChecked = false;
		isPressed = false;
		this.setFrameNum(0);
	}
}
