/*
 * Base activity that wraps its context in a configuration carrying the language tag from
 * preferences, unless the stored value is "default". It also turns the up button into a back
 * press. From onStart it observes event 8 on the event bus and answers it by starting the home
 * screen.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import androidx.preference.PreferenceManager;

import com.google.android.play.core.splitcompat.SplitCompat;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import gps.speedometer.Application;
import gps.speedometer.infrastructure.room.DatabaseConverters;

import java.util.Locale;

import kotlin.Unit;
import events.EventBus;
import events.FunctionObserver;

/**
 * Base activity that applies the locale chosen in the preferences.
 */
abstract public class LocalizedActivity extends AppCompatActivity
{
  /**
   * Applies the configured locale to the activity context.
   */
  @Override
  public void attachBaseContext(final Context base)
  {
    // Read through the application instance because the activity's own base context is not
    // attached yet; a missing value counts as "default".
    final String language = PreferenceManager.getDefaultSharedPreferences(Application.getInstance()).getString("GAL_GLnLP", "default");

    if (DatabaseConverters.equalObjects(language, "default"))
      super.attachBaseContext(base);
    else
    {
      final Configuration configuration = new Configuration();
      configuration.setLocale(Locale.forLanguageTag(language));
      final Context localeContext = base.createConfigurationContext(configuration);
      super.attachBaseContext(localeContext);
      // SplitCompat is installed only in the localized branch, after the base context has been
      // attached.
      SplitCompat.installActivity(this);
    }
  }

  public final void enableHomeUp()
  {
    final ActionBar actionBar = getSupportActionBar();

    if (actionBar != null)
      actionBar.setDisplayHomeAsUpEnabled(true);
  }

  /**
   * Handles the up button like the back button.
   */
  @Override
  public boolean onSupportNavigateUp()
  {
    onBackPressed();
    return true;
  }

  @Override
  public void onStart()
  {
    super.onStart();

    // A new observer is registered on every onStart with this activity as owner; how repeated
    // registrations behave depends on the event bus.
    EventBus.INSTANCE.observe(this,
      new FunctionObserver(8, new GoHomeCallback())
    );
  }

  /**
   * Sends the user to the home screen.
   */
  class GoHomeCallback extends Lambda implements Function1
  {
    GoHomeCallback()
    {
      super(1);
    }

    @Override
    public Object invoke(final Object event)
    {
      final Activity activity = LocalizedActivity.this;

      final Intent launchMain = new Intent(Intent.ACTION_MAIN);

      launchMain.addCategory(Intent.CATEGORY_HOME);
      // NEW_TASK lets the home intent start the launcher in its own task.
      launchMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

      activity.startActivity(launchMain);

      return Unit.INSTANCE;
    }
  }
}
