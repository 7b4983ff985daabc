package com.sellano.android.bbbf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.sellano.android.bbbf.data.Shop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the app in its host, as the launcher would, against the deals site that runs at
 * server_url: prints the tabs and their shops and saves the window as target/home-screen.png.
 * Left out of the test run; run it by name, as the README shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
        launch.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        Class<? extends Activity> home = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(home, launch).setup().get();

        ViewPager pager = activity.findViewById(R.id.pager);
        TabLayout tabs = activity.findViewById(R.id.tabs);
        SiteTest.waitFor(() -> pager.getChildCount() == tabs.getTabCount());
        for (int i = 0; i < tabs.getTabCount(); i++) {
            GridView grid = pager.getChildAt(i).findViewById(R.id.gridview);
            SiteTest.waitFor(() -> grid.getVisibility() == View.VISIBLE);
            System.out.println("Tab " + tabs.getTabAt(i).getText() + ":");
            for (int j = 0; j < grid.getAdapter().getCount(); j++) {
                System.out.println("  " + ((Shop) grid.getAdapter().getItem(j)).getName());
            }
        }
        GridView shown = pager.getChildAt(pager.getCurrentItem()).findViewById(R.id.gridview);
        SiteTest.waitFor(() -> {
            for (int j = 0; j < shown.getChildCount(); j++) {
                if (((ImageView) shown.getChildAt(j).findViewById(R.id.icon)).getDrawable() == null) {
                    return false;
                }
            }
            return true;
        });

        View window = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/home-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/home-screen.png");
    }
}
