/*
 * Momentary button that shows frame 1 while held by its arming pointer and frame 0 after the lift,
 * calling onClick only if the lift lands inside its bounds.
 */
package welritor.dev.UIComponents.buttons;

import welritor.dev.EngineCore.ExtendedSprite;
import welritor.dev.EngineCore.Vec2;

public class GLButtonFree extends ExtendedSprite
{

	private int pointerID;
	private boolean isPressed;
	
	@Override
	protected boolean onTouchDown(Vec2 touch, int pointer_ID)
	{
		boolean outcome= true;
			
		if(!isPressed && isMe(touch))
		{
			isPressed = true;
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
		if(isPressed && pointerID == pointer_ID)
		{
			isPressed = false;
			this.setFrameNum(0);
			
			if(this.isMe(touch))
				onClick();
		
			// True even when the lift falls outside, because the press still ends.
			outcome = true;
		}
				
		return outcome;
	}
	
	protected void onClick(){};
}
