package com.selvetro.joopic.ui.activity;

import com.selvetro.joopic.AppTestRunner;
import com.selvetro.joopic.R;
import com.selvetro.joopic.ShopRig;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

import standin.cloud.CloudServer;
import standin.cloud.GalleryArea;
import standin.cloud.SnsArea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * C17: an expert's inbox (Me › comment requests) lists the paid reviews asked of them, as the
 * sync brings them; the expert answers one, or turns it down. C18: the notices of both in Me ›
 * comments from experts.
 */
@RunWith(AppTestRunner.class)
public class ExpertInboxTest {

    private ShopRig rig;
    private SnsArea sns;
    private GalleryArea.Gallery album;
    private GalleryArea.Photo photo;
    private SnsArea.CommentRequest request;

    @Before
    public void setUp() throws Exception {
        rig = new ShopRig();
        sns = rig.app.server.area(SnsArea.class);
        GalleryArea galleries = rig.app.server.area(GalleryArea.class);
        CloudServer.User asker = rig.app.server.addUser("13800000003", "secret56");
        album = galleries.createGallery(asker, "Street", 2000, "");
        photo = galleries.addPhoto(album, asker, ShopRig.jpeg(Color.RED));
        sns.addExpert(rig.user);
        request = sns.addCommentRequest(asker, rig.user, album.id, photo.objectId, 1500);
    }

    @After
    public void tearDown() {
        rig.close();
    }

    /** Me › comment requests, the request of 15 yuan listed, opened. */
    private void openRequest() {
        rig.openMe();
        rig.open(R.id.rl_comment_requests, CommentRequestsActivity.class);
        RecyclerView list = (RecyclerView) rig.app.top().findViewById(R.id.recycler_view);
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> list.getChildCount() == 1
                && rig.app.visibleTexts().contains("¥15.0")));
        rig.app.click(list.getChildAt(0));
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.app.top() instanceof CommentPhotoActivity
                && rig.shown(R.id.send_comment)));
    }

    @Test
    public void expertAnswersARequestedReview() {
        openRequest();
        String review = "Strong lines; lift the shadows a little on the left.";
        rig.app.type((EditText) rig.app.top().findViewById(R.id.et_describe), review);
        rig.app.click(rig.app.top().findViewById(R.id.send_comment));

        // back in the inbox, the request shows as answered; the photo holds the paid review
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.app.top() instanceof CommentRequestsActivity
                && rig.app.visibleTexts().contains(rig.app.app.getString(R.string.joopic_string_comment_request_state_finished))));
        assertEquals(1, request.requestStatus);
        List<SnsArea.Comment> comments = sns.commentsOf(sns.media(album.id, photo.objectId));
        assertEquals(1, comments.size());
        assertEquals(review, comments.get(0).body);
        assertEquals(1500, comments.get(0).price);
    }

    @Test
    public void expertTurnsDownARequest() {
        openRequest();
        rig.app.click(rig.app.top().findViewById(R.id.tv_refuse));
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.app.top() instanceof CommentRequestsActivity
                && rig.app.visibleTexts().contains(rig.app.app.getString(R.string.joopic_string_comment_request_state_refused))));
        assertEquals(-2, request.requestStatus);
        assertEquals(null, sns.media(album.id, photo.objectId));
    }

    @Test
    public void expertLeavesBeforeTheRefusalIsAnswered() {
        openRequest();
        synchronized (rig.app.server) {     // the cloud answers nothing meanwhile
            rig.app.click(rig.app.top().findViewById(R.id.tv_refuse));
            rig.app.back();
        }
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> request.requestStatus == -2));
        rig.app.settle();
        assertTrue(rig.app.describe(), rig.app.top() instanceof CommentRequestsActivity);
    }

    /**
     * C18: Me › comments from experts lists what the sync brings: the notice of the request asked
     * of the user as an expert, and of the review another expert finished for the user.
     */
    @Test
    public void expertNoticesReachTheExpertAndTheAsker() throws Exception {
        CloudServer.User other = rig.app.server.addUser("13800000004", "secret57");
        sns.addExpert(other);
        SnsArea.CommentRequest asked = sns.addCommentRequest(rig.user, other, album.id, photo.objectId, 1000);
        // the other expert answers from their phone
        HttpURLConnection answer = (HttpURLConnection) new URL(rig.app.server.getBaseUrl() + "v3/joopic/sns/comments?access_token="
                + rig.app.server.issueToken(other) + "&requestId=" + asked.requestId + "&comment=Well+framed").openConnection();
        answer.setRequestMethod("POST");
        answer.getResponseCode();
        assertEquals(1, asked.requestStatus);

        rig.openMe();
        rig.open(R.id.rl_comments_from_experts, SystemNotificationActivity.class);
        ListView notices = (ListView) rig.app.top().findViewById(R.id.lv_notification);
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> notices.getChildCount() == 2
                && rig.app.visibleTexts().containsAll(Arrays.asList("New review request", "Review finished"))));
    }
}
