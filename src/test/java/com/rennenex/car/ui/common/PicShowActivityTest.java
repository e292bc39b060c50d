/*
 * Robolectric tests for the picture viewer that the article page's AppShowPic bridge call opens,
 * checking paging, saving to the Pictures folder, sharing and the long-press save menu. Each test
 * builds the JSON the page would send, calls it through ArticlePage and then follows the activity
 * the article started. One API server serves the class, and ArticleTestSupport starts the app
 * before and closes activities after each test.
 */
package com.rennenex.car.ui.common;

import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rennenex.car.AppTestSupport;
import com.rennenex.car.R;
import com.rennenex.car.base.BaseApplication;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubserver.ApiServer;
import stubserver.Store;

import static com.rennenex.car.ui.common.ArticleTestSupport.follow;
import static com.rennenex.car.ui.common.ArticleTestSupport.open;
import static com.rennenex.car.ui.common.ArticleTestSupport.openArticle;
import static com.rennenex.car.ui.common.ArticleTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The article's pictures (job 29), as the page's AppShowPic opens them.
 */
@RunWith(RobolectricTestRunner.class)
public class PicShowActivityTest {

    @BeforeClass
    public static void startServer() {
        ApiServer.start();
    }

    @AfterClass
    public static void stopServer() {
        ApiServer.stop();
    }

    @Before
    public void setUp() {
        ArticleTestSupport.startApp();
    }

    @After
    public void tearDown() {
        ArticleTestSupport.closeAll();
    }

    @Test
    public void swipeSaveAndShareThePictures() {
        ArticledDetailActivity article = openArticle("2");
        String first = Store.img("story_2_1");
        // current_index counts from 1: with 2 of two pictures the viewer opens on the second page.
        new ArticlePage(article).call("AppShowPic", "{\"current_index\":2,\"data\":[{\"pic\":\"" + first
                + "\"},{\"pic\":\"" + Store.img("story_2_2") + "\"}]}");
        PicShowActivity pics = follow(article, PicShowActivity.class);
        // The title is the 1-based position over the count, "2/2" here; the pager's index is
        // 0-based, so it reads 1.
        assertEquals("2/2", text(pics, R.id.activity_title));
        ViewPager pager = pics.findViewById(R.id.my_viewpage);
        assertEquals(1, pager.getCurrentItem());
        // Moving back to the first page rewrites the title to "1/2".
        pager.setCurrentItem(0);
        assertEquals("1/2", text(pics, R.id.activity_title));

        // Saving runs in the background; the test waits for the toast and then expects exactly one
        // .jpg file in the public Pictures folder.
        pics.findViewById(R.id.img_down).performClick();
        AppTestSupport.idleUntil(() -> "图片已保存".equals(ShadowToast.getTextOfLatestToast()));
        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        assertTrue(saved != null && saved.length == 1 && saved[0].getName().endsWith(".jpg"));

        // The share popup's WeChat button shares the picture on the current page.
        pics.findViewById(R.id.img_share).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.app_share_wx).performClick();
        AppTestSupport.idleUntil(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        // The share records the platform and the first picture's address, and no link, since only
        // an image is shared.
        assertEquals(SHARE_MEDIA.WEIXIN, ShareAction.lastPlatform);
        assertEquals(first, ShareAction.lastImage);
        assertNull(ShareAction.lastUrl);

        // The close button finishes the viewer.
        pics.findViewById(R.id.img_close).performClick();
        assertTrue(pics.isFinishing());
    }

    @Test
    public void aLongPressAfterAShareOffersToSaveThePicture() {
        ArticledDetailActivity article = openArticle("2");
        new ArticlePage(article).call("AppShowPic", "{\"current_index\":1,\"data\":[{\"pic\":\"" + Store.img("story_2_1") + "\"}]}");
        PicShowActivity pics = follow(article, PicShowActivity.class);
        pics.findViewById(R.id.img_share).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.app_share_wx).performClick();
        AppTestSupport.idleUntil(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));

        ((ViewPager) pics.findViewById(R.id.my_viewpage)).getChildAt(0).performLongClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        TextView save = pop.getContentView().findViewById(R.id.pic_save);
        assertEquals("保存图片", save.getText().toString());
        save.performClick();
        AppTestSupport.idleUntil(() -> "图片已保存".equals(ShadowToast.getTextOfLatestToast()));
        // Exactly one file is saved, the one from this long press.
        assertEquals(1, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles().length);
    }

    @Test
    public void noPictureDataShowsItsToast() {
        // No picture data in the intent: the viewer toasts its data error.
        open(PicShowActivity.class, new Intent(BaseApplication.mContext, PicShowActivity.class));
        assertEquals("获取数据异常", ShadowToast.getTextOfLatestToast());
    }
}
