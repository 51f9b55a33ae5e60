/*
 * Wraps SimplePool so acquire and release each run while holding one private lock object, letting
 * several threads share a pool.
 */
package app.pool;

import androidx.core.util.Pools$SimplePool;

public class SynchronizedPool<T> extends Pools$SimplePool {
   public final Object lock;

   public SynchronizedPool(int maxPoolSize) {
      super(maxPoolSize, 1);
      this.lock = new Object();
   }

   @Override
   public T acquire() {
      synchronized (this.lock) {
         return (T) super.acquire();
      }
   }

   @Override
   public boolean release(Object instance) {
      synchronized (this.lock) {
         return super.release(instance);
      }
   }
}
