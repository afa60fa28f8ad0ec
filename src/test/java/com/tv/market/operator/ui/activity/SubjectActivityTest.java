/*
 * Robolectric tests of SubjectActivity against the local API server, which is started before and
 * stopped after each test. The open helper builds the page for a topic id and keeps its controller
 * in a field, so a test can drive the rest of the lifecycle. Each test waits on the main looper
 * until the topic's RecyclerView has three rows, then reads their texts.
 */
package com.tv.market.operator.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.tv.market.operator.MainLooper;
import com.tv.market.operator.Host;
import com.tv.market.operator.MyApp;
import com.tv.market.operator.R;
import com.tv.market.operator.standin.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** A topic page lists the server's games of the topic in its style; a game opens its detail. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land")
public class SubjectActivityTest {

    /**
     * Set by open; a test uses it to pause, stop and destroy the page it built.
     */
    private ActivityController<SubjectActivity> controller;

    @Before
    public void startServer() throws Exception {
        Host.startApiServer();
    }

    @After
    public void stopServer() {
        ApiServer.stop();
    }

    @Test
    public void styleSevenListsTheGamesAndOpensOne() throws Exception {
        // Topic 201 fills the rv_game list, while topic 202 in the next test fills rv_subject
        // instead.
        SubjectActivity page = open(201);
        RecyclerView games = page.findViewById(R.id.rv_game);
        MainLooper.runUntil(() -> games.getChildCount() == 3);
        assertEquals("星际冒险专题", ((TextView) page.findViewById(R.id.tv_subject_title)).getText().toString());
        assertEquals("星际远征", ((TextView) games.getChildAt(0).findViewById(R.id.tv_game_name)).getText().toString());

        // The third row is the game with resource id 2; clicking it starts GameDetailActivity with
        // that id and topic id 201.
        games.getChildAt(2).performClick();
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals(GameDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(2, detail.getIntExtra("key_resource_id", 0));
        assertEquals(201, detail.getIntExtra("key_topic_id", 0));
    }

    /** Leaving it with the description focused closes it cleanly. */
    @Test
    public void styleEightListsTheGames() throws Exception {
        SubjectActivity page = open(202);
        RecyclerView games = page.findViewById(R.id.rv_subject);
        MainLooper.runUntil(() -> games.getChildCount() == 3);
        assertEquals("方块物语", ((TextView) games.getChildAt(1).findViewById(R.id.tv_subject_title)).getText().toString());
        // requestFocus returning true shows the description can take focus. The page is then taken
        // through pause, stop and destroy with it focused, and none of these steps may throw.
        assertTrue(page.findViewById(R.id.tv_suject_descrice).requestFocus());
        controller.pause().stop().destroy();
    }

    private SubjectActivity open(int topicId) throws Exception {
        // The topic id travels under key_topic_id; setup runs create, start and resume before the
        // page is returned.
        Intent intent = new Intent(MyApp.getInstance(), SubjectActivity.class).putExtra("key_topic_id", topicId);
        controller = Robolectric.buildActivity(SubjectActivity.class, intent).setup();
        return controller.get();
    }
}
