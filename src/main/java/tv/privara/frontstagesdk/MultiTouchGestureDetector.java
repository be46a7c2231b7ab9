package tv.privara.frontstagesdk;

import com.badlogic.gdx.math.Vector2;

import tv.privara.frontstagesdk.util.MiscHelper;

/**
 * Класс для анализа MultiTouch событий.
 * Распознает двухпальцевые жесты:
 * <ul>
 * <li>свайп двумя пальцами вверх, вниз, влево или вправо
 * <li>pinch (сведение или разведение пальцев)
 * </ul>
 *
 * Второй палец должен коснуться экрана не позже TOUCH_TIMEOUT после первого.
 */
public class MultiTouchGestureDetector {

   /**
    * Интерфейс анализатора двух пальцевых жестов
    */
   public interface OnMultitouchListener{
	   public static class DefaultImpl implements OnMultitouchListener{
		   private final GLListener mGlListener;

		   public DefaultImpl(GLListener glListener) {
		       mGlListener = glListener;
		   } 

		   @Override
		   public boolean onTwoFingersAction(int type) {
		       switch(type){
		       case SWIP_UP:
		       case SWIP_DOWN:
        			mGlListener.startZappingScreen();
		           break;
		       case SWIP_LEFT:
		       case SWIP_RIGHT:
		           mGlListener.onBackPressed();
		           break;
		       case PINCH_IN:
		           mGlListener.bringToFront(GLListener.LayerType.WATCHING, true);
		           break;
		       case PINCH_OUT:
		           mGlListener.bringToFront(GLListener.LayerType.MENU, true);
		           break;
		       default:
		           return false;
		       }
		       
		       return true;
		   }
	   }
		
	   public boolean onTwoFingersAction(int type);
   }
	
	public static final int SWIP_UP = 0;
	public static final int SWIP_DOWN = 1;
	public static final int SWIP_LEFT = 2;
	public static final int SWIP_RIGHT = 3;
	
	public static final int PINCH_OUT = 4;
	public static final int PINCH_IN = 5;
	
	/**
	 * Both thresholds are read once when the class loads, so changing the resources later has no
	 * effect.
	 */
	private static final float MIN_DISTANCE = MiscHelper.getPixelDimen(R.dimen.multi_touch_min_distance);
	private static final long TOUCH_TIMEOUT = MiscHelper.getInt(R.integer.multi_touch_timeout);

   private boolean mDoubleTouch;
   private long mTouchTime;
   
   private final OnMultitouchListener mSwipeListener;

   private Vector2 mInitialFirstPointer = new Vector2();
   private Vector2 mInitialSecondPointer = new Vector2();
   
   private Vector2 mFirstPointer = new Vector2();
   private Vector2 mSecondPointer = new Vector2();

   private boolean mIsMultiTouch = false;
   
   /**
    * Конструктор
    * @param glListener слушатель
    */
   public MultiTouchGestureDetector(final GLListener glListener) {
       this(new OnMultitouchListener.DefaultImpl(glListener));
   }
    
   /**
    * Конструктор
    * @param swipeListener интерфейс анализатора двух пальцевых жестов
    */
   public MultiTouchGestureDetector(final OnMultitouchListener swipeListener) {
       mSwipeListener = swipeListener;
       
       mDoubleTouch = false;
   }

   /**
    * Мультитач?
    * @return да/нет
    */
   public boolean isMultiTouch(){
	   return mIsMultiTouch;
   }
   
   /** Сбросить признак двойного касания. */
   public void reset() {
       mDoubleTouch = false;
   }
   
   /**
    *  Обработка начала события – нажатие пальцем
    *  @param x координата по оси x
    *  @param y координата по оси y
    *  @param pointer номер пальца
    *  @return true, если обработали
    */
   public boolean touchDown(float x, float y, int pointer) {
   	// Third and later fingers cancel the gesture and are not consumed.
   	if(pointer > 1){	//Многопальцевый жест
   		reset();
   		return false;
   	}
   	
   	if(pointer == 0){
   		mInitialFirstPointer.a = x;
   		mInitialFirstPointer.b = y;
   		
   		mFirstPointer.a = x;
   		mFirstPointer.b = y;
   		
           mTouchTime = System.currentTimeMillis();
   	}else{
   		/*Ничего не делаем, если между нажатиями прошло не меньше TOUCH_TIMEOUT*/
   		if(System.currentTimeMillis() - mTouchTime >= TOUCH_TIMEOUT){
   			reset();
   		}else{
	   		mInitialSecondPointer.a = x;
	   		mInitialSecondPointer.b = y;
	   		
	   		mSecondPointer.a = x;
	   		mSecondPointer.b = y;
   			mDoubleTouch = true;
   		}
   	}
       // Set only here, so after reset() isMultiTouch still reports the last value until the next
       // touchDown.
       mIsMultiTouch = mDoubleTouch;
       
       return true;
   }

   /**
    *  Обработка перемещения пальца
    *  @param x координата по оси x
    *  @param y координата по оси y
    *  @param pointer номер пальца
    *  @return true, если двойное касание еще активно
    */
   public boolean touchDragged(float x, float y, int pointer) {
    // Every pointer other than 0 updates the second point.
    Vector2 curDragged = (pointer == 0) ? mFirstPointer : mSecondPointer; 
   	curDragged.a = x;
   	curDragged.b = y;
   	
   	if(mDoubleTouch && (mSwipeListener != null)){
   		// Nothing is recognised until both fingers have moved more than MIN_DISTANCE from where
   		// they touched down.
   		if((mFirstPointer.c(mInitialFirstPointer) > MIN_DISTANCE) &&
   		   (mSecondPointer.c(mInitialSecondPointer) > MIN_DISTANCE)){
   			Vector2 firstVector = new Vector2(mFirstPointer); 
   			firstVector.g(mInitialFirstPointer);
   			
   			Vector2 secondVector = new Vector2(mSecondPointer); 
   			secondVector.g(mInitialSecondPointer);
   			
   			// Shifting the angle by 180 puts motion toward negative x near 0, so SWIP_LEFT is
   			// |angle| < 45 and SWIP_RIGHT is |angle| > 135, e.g. a raw 350 becomes 170.
   			float firstAngle = firstVector.a() - 180;
   			float secondAngle = secondVector.a() - 180;
   			
       		// Each branch calls reset() before the listener so one gesture fires at most one
       		// action per touch.
       		if((Math.abs(firstAngle) < 45) &&
       		   (Math.abs(secondAngle) < 45)){
               reset();
           	mSwipeListener.onTwoFingersAction(SWIP_LEFT);
       		   return true;
       	   }else if((Math.abs(firstAngle) > 135) &&
       			   (Math.abs(secondAngle) > 135)){
               reset();
           	mSwipeListener.onTwoFingersAction(SWIP_RIGHT);
       		   return true;
       	   }else if((firstAngle > 45) && (firstAngle < 135) &&
       			   (secondAngle > 45) && (secondAngle < 135)){
               reset();
           	mSwipeListener.onTwoFingersAction(SWIP_DOWN);
       		   return true;
       	   }else if((firstAngle < -45) && (firstAngle > -135) &&
       			   (secondAngle < -45) && (secondAngle > -135)){
               reset();
           	mSwipeListener.onTwoFingersAction(SWIP_UP);
       		   return true;
       	   }else{
    		   // Пальцы движутся в противоположные стороны - pinch
    		   if(Math.acos(firstVector.b(secondVector) / (firstVector.d() * secondVector.d())) > Math.PI/2){
        			float currPointersDist = mSecondPointer.c(mFirstPointer);
        			float initialPinchersDist = mInitialSecondPointer.c(mInitialFirstPointer);
    		   
                reset();
            	   // Equal distances count as PINCH_IN.
            	   if(currPointersDist > initialPinchersDist){
               	mSwipeListener.onTwoFingersAction(PINCH_OUT);
            	   }else{
                	mSwipeListener.onTwoFingersAction(PINCH_IN);
            	   }
            }
        }
      }
   }

   return mDoubleTouch;
   }

   /**
    *  Обработка прекращения события – отпускание пальца
    *  @param x координата по оси x
    *  @param y координата по оси y
    *  @param pointer номер пальца
    */
   public void touchUp(float x, float y, int pointer) {
       reset();
   }
}
