package app.pool;

import androidx.constraintlayout.core.Pools$SimplePool;

/**
 * Both overrides hold one shared lock, so they never run concurrently on one pool.
 */
public class SynchronizedPool<T> extends Pools$SimplePool {
   public final Object lock;

   public SynchronizedPool(int maxPoolSize) {
      super(maxPoolSize, 1);
      this.lock = new Object();
   }

   @Override
   public T a() {
      synchronized (this.lock) {
         return (T) super.a();
      }
   }

   @Override
   public boolean c(Object instance) {
      synchronized (this.lock) {
         return super.c(instance);
      }
   }
}
