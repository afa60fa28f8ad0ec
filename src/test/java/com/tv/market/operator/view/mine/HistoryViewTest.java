/*
 * Records two played games in GameRepository one second apart, builds HistoryView in a bare
 * activity with ApiServer running, and checks the order and names of the rows and the screen a
 * row's click opens.
 */
package com.tv.market.operator.view.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.allen.library.RxHttpUtils;
import com.talratra.mybaselib.util.EventBusUtil;
import com.tv.market.operator.MainLooper;
import com.tv.market.operator.MyApp;
import com.tv.market.operator.R;
import com.tv.market.operator.gamedb.GameRecord;
import com.tv.market.operator.gamedb.GameRepository;
import com.tv.market.operator.standin.ApiServer;
import com.tv.market.operator.ui.activity.GameDetailActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-mdpi")
public class HistoryViewTest {

    private HistoryView view;

    @After
    public void close() {
        // Unregisters the view from EventBus and stops the server after each test.
        EventBusUtil.unregister(view);
        ApiServer.stop();
    }

    /** The games played last come first, named by the server; a click opens the game's detail. */
    @Test
    public void listsTheGamesPlayedLatestFirst() throws Exception {
        ApiServer.start(0);
        RxHttpUtils.init(MyApp.getInstance(), "http://127.0.0.1:" + ApiServer.port() + "/");
        long now = System.currentTimeMillis();
        // Game 5 is played one second after game 3, so row 0 must hold game 5 and row 1 game 3,
        // whose click carries id 3.
        play(3, now);
        play(5, now + 1000);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new HistoryView(activity);
        activity.setContentView(view);
        RecyclerView list = view.findViewById(R.id.rv_history);
        // Rows appear asynchronously, so this waits until at least two are laid out.
        MainLooper.runUntil(() -> list.getChildCount() >= 2);

        // The names are those ApiServer gives for ids 5 and 3, in that order.
        assertEquals("荒野求生", ((TextView) list.getChildAt(0).findViewById(R.id.tv_game_name)).getText());
        assertEquals("功夫大师", ((TextView) list.getChildAt(1).findViewById(R.id.tv_game_name)).getText());
        // Row 1, the older game, must start GameDetailActivity with key_resource_id 3; getIntExtra
        // returns 0 when the extra is missing.
        list.getChildAt(1).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(3, detail.getIntExtra("key_resource_id", 0));
    }

    /**
     * Takes the repository's record for the game, creating one if needed, sets its last-play time,
     * and writes it back with updateGame.
     */
    private static void play(int gameId, long lastTime) {
        GameRecord record = GameRepository.getInstance().findOrCreateGame(gameId);
        record.setLastTime(lastTime);
        GameRepository.getInstance().updateGame(record);
    }
}
