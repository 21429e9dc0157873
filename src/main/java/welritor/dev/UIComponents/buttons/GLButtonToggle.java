/*
 * Button that flips its checked state and frame on each press and release inside its bounds, then
 * calls onClick.
 */
package welritor.dev.UIComponents.buttons;

import welritor.dev.EngineCore.ExtendedSprite;
import welritor.dev.EngineCore.Vec2;

public class GLButtonToggle extends ExtendedSprite
{
	private int pointerID;
	private boolean isPressed, isChecked;
	
	@Override
	protected boolean onTouchDown(Vec2 touch, int pointer_ID)
	{
		boolean outcome= true;
			
		if(!isPressed && isMe(touch))
		{
			isPressed = true;
			pointerID = pointer_ID;
		}
		else
			outcome = false;
			
		return outcome;
	}
	
	@Override
	protected boolean onTouchUp(Vec2 touch, int pointer_ID)
	{
		// Returns true for any lift of the arming pointer, even one outside the bounds that leaves
		// the state unchanged, and false for other pointers.
		boolean outcome= true;
		if(isPressed && pointerID == pointer_ID)
		{
			isPressed = false;
			
			if(isMe(touch))
			{
				isChecked = !isChecked;
				this.setFrameNum(isChecked? 1 : 0);
				onClick();
			}
		}
		else
			outcome = false;
		
		return outcome;
	}
	
	protected void onClick(){};
}
