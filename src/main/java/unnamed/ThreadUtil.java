package unnamed;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;

/**
 * Utility class providing helper methods for multi-threaded operations
 */
public final class ThreadUtil {

   private static ExecutorService backgroundExecutor = null;
   /**
    * Created lazily on first use and bound to the main looper, so posted runnables run on the UI
    * thread from any caller.
    */
   private static Handler mainHandler = null;

   /** Returns the application-wide handler for the main thread */
   public static Handler getMainHandler() {
      if (mainHandler == null) {
         mainHandler = new Handler(Looper.getMainLooper());
      }
      return mainHandler;
   }

   /** Posts a message on the UI to be performed 0 milliseconds from now. Uses the main thread of the app. */
   public static void post(Runnable runnable) {
      getMainHandler().post(runnable);
   }

   public static void postDelayed(Runnable runnable, long delay) {
      getMainHandler().postDelayed(runnable, delay);
   }

   public static void removeCallbacks(Runnable r) {
      getMainHandler().removeCallbacks(r);
   }

   /** Launches a new thread to perform a background operation */
   public static void runInBackground(Runnable runnable) {
      // Starts a fresh, unpooled thread on every call.
      new Thread(runnable).start();
   }

   /**
    * Launches a new {@link android.os.AsyncTask}, using a threadpool executor if available
    *
    * @param executor The task that needs to get executed
    */
   @TargetApi(11)
   public static <T> void executeTask(AsyncTask<T, ?, ?> executor, T... args) {
      try {
         if (AndroidVersion.isHoneycombOrLater()) {
            executor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, args);
         } else {
            executor.execute(args);
         }
      } catch (RejectedExecutionException ex) {
         // Task was rejected by the executor; ignored
      }
   }


}
