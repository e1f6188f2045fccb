/*
 * Detects sharp device movement from the accelerometer and reports it to one MovingListener,
 * together with a dominant-axis direction. onSensorChanged samples at most once per 100 ms and
 * measures the change since the last accepted sample. When that rate passes a threshold, it calls
 * startMovableAction. Registration is tracked by a static flag shared by all instances, so a
 * second instance skips registerListener while the flag is set. The static isRunning flag, set
 * under syncObj, keeps listener calls from overlapping, and sensor events are dropped while one is
 * in progress.
 */
package com.ixrilix.android.ads;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.FloatMath;

public class GravitySensorExt implements SensorEventListener {
    /**
     * Static, so one instance's listener call also silences events in every other instance.
     */
    public static boolean isRunning = false;
    private static boolean registered = false;
    public static final Object syncObj = new Object();

    /**
     * Direction codes passed to onMoving: each names the axis with the largest absolute reading,
     * together with that reading's sign.
     */
    public static final int CWJ_UP = 0;
    public static final int CWJ_DOWN = 1;
    public static final int CWJ_LEFT = 2;
    public static final int CWJ_RIGHT = 4;
    public static final int CWJ_FORWARD = 8;
    public static final int CWJ_BACKWARD = 16;
    public static final int CWJ_UNKNOWN = -1;
    /**
     * Starts at 0, so the first event always passes the 100 ms gate with a very large deltaTime.
     */
    private long lastTime;
    private float lastX, lastY, lastZ;
    private float currentX, currentY, currentZ;
    private SensorManager sensorManager = null;
    private MovingListener movingListener = null;

    public static boolean isRunning() {
    	return isRunning;
    }

    public static void setRunning(boolean r) {
    	isRunning = r;
    }
    
    public static boolean isReg()
    {
        return registered;
    }

    public static void setReg(boolean r) {
    	registered = r;
    }
  
    public GravitySensorExt(Activity context) {
          sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public static interface MovingListener {
          public void onMoving(ThreeDPoint start, ThreeDPoint end, float acceleration,int direction);
    }

    public class ThreeDPoint {
          private float x = 0, y = 0, z = 0;
          public ThreeDPoint(float x, float y, float z) {
            setX(x);
            setY(y);
            setZ(z);
          }
          public float getX() {
            return x;
          }
          public void setX(float x) {
            this.x = x;
          }
          public float getY() {
            return y;
          }
          public void setY(float y) {
            this.y = y;
          }
          public float getZ() {
            return z;
          }
          public void setZ(float z) {
            this.z = z;
          }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
          // Read without the lock as a cheap early exit, so events arriving while a listener call
          // runs are discarded, not queued.
          if(isRunning() == true) {
            return ;
          }
          
          synchronized (this) {
	            long currentTime = System.currentTimeMillis();
	            // Events closer than 100 ms to the last accepted one are ignored entirely and do
	            // not update the last readings. With lastTime 1000, an event at 1080 is dropped
	            // and one at 1101 is processed.
	            if (currentTime - lastTime > 100) {
	              long deltaTime = currentTime - lastTime;
	              lastTime = currentTime;
	
	              currentX = event.values[0];
	              currentY = event.values[1];
	              currentZ = event.values[2];
	
	              float deltaX = currentX - lastX;
	              float deltaY = currentY - lastY;
	              float deltaZ = currentZ - lastZ;
	
	              float absCurrentX = Math.abs(currentX);
	              float absCurrentY = Math.abs(currentY);
	              float absCurrentZ = Math.abs(currentZ);
	
	              // The direction stays CWJ_UNKNOWN when the two largest absolute readings tie.
	              // With readings (1, -9.8, 0.5) the Y axis dominates and is negative, so the
	              // result is CWJ_BACKWARD.
	              int direction = CWJ_UNKNOWN;
	              if (absCurrentX > absCurrentY && absCurrentX > absCurrentZ) {
	            	  if (currentX > 0)
	            		  direction = CWJ_RIGHT;
	            	  else
	            		  direction = CWJ_LEFT;
	              } else if (absCurrentY > absCurrentX && absCurrentY > absCurrentZ) {
	            	  if (currentY > 0)
	            		  direction = CWJ_FORWARD;
	            	  else
	            		  direction = CWJ_BACKWARD;
	              } else if (absCurrentZ > absCurrentX && absCurrentZ > absCurrentY) {
	            	  if (currentZ > 0)
	            		  direction = CWJ_UP;
	            	  else
	            		  direction = CWJ_DOWN;
	              }
	
	              // Magnitude of the change in readings, divided by the elapsed milliseconds and
	              // scaled by 10000. A change of (6, 8, 0) has magnitude 10: over 125 ms that
	              // gives exactly 800, which does not trigger, while over 101 ms it gives about
	              // 990, which does.
	              float velocity = (float) (FloatMath.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / deltaTime * 10000);
	              
	              if (velocity > 800) {
	                // do our action
	                startMovableAction(new ThreeDPoint(lastX, lastY, lastZ), new ThreeDPoint(currentX, currentY, currentZ), velocity,direction);
	            	lastTime = currentTime;
	              }
	              // The last readings advance on every accepted sample, whether or not it
	              // triggered, so each check compares only neighbouring samples.
	              lastX = currentX;
	              lastY = currentY;
	              lastZ = currentZ;
	            }
          }
    }
    
    public void regSensorEvent()
    {
    	if (!isReg())
    	{
    		setReg(true);
            // Uses the default accelerometer at the UI delay rate.
            sensorManager.registerListener(this, sensorManager
                    .getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
    	}
    }
    
    public void unRegSensorEvent()
    {
    	if (isReg())
    	{
    		setReg(false);
    		sensorManager.unregisterListener(this);
    	}
    }
  
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public void startMovableAction(ThreeDPoint start, ThreeDPoint end, float acceleration, int direction) {
    	// syncObj is static, so this check-and-set is serialized across all instances. isRunning
    	// stays true for the whole listener call, and onSensorChanged reads it to drop events
    	// during that time.
    	synchronized (syncObj) {
	        if (isRunning())
	          return ;
	        setRunning(true);
	        if (movingListener != null)
	          movingListener.onMoving(start, end, acceleration, direction);
	  
	        setRunning(false);
    	}
    }

    public void setListener(MovingListener l) {
          movingListener = l;
    }
    
    public MovingListener getListener()
    {
    	return movingListener;
    }
}
