/*
 * Tests the app's data model classes without a device. It merges caption files into one SAMI
 * document, round-trips objects through Parcel and Java serialization, reads feed and
 * recommendation JSON with Gson, picks a stream by resolution in an analyzer item, and moves a
 * browser tab back and forward. The Robolectric runner provides working Parcel and WebView
 * shadows. The TemporaryFolder rule gives each test its own files, and one default Gson instance
 * is shared by the JSON tests.
 */
package com.lanreza.vidmate.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Parcel;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.lanreza.vidmate.VideoItem;
import com.lanreza.vidmate.browser.WebViewE;
import com.lanreza.vidmate.common.AppConstants.VideoResolution;
import com.lanreza.vidmate.model.analyzer.AnalyzerItem;
import com.lanreza.vidmate.model.analyzer.DownloadAnalyzerItem;
import com.lanreza.vidmate.model.analyzer.VideoAnalyzerItem;
import com.lanreza.vidmate.model.browser.BrowserTab;
import com.lanreza.vidmate.model.card.CardData;
import com.lanreza.vidmate.model.card.PictureData;
import com.lanreza.vidmate.model.card.VideoData;
import com.lanreza.vidmate.model.user.UserSummary;
import com.lanreza.vidmate.recommend.fullmovie.Movies;
import com.lanreza.vidmate.recommend.music.MusicAlbums;
import com.lanreza.vidmate.recommend.tvshow.SeriesList;
import com.lanreza.vidmate.utils.KeyValueMap;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ModelsTest {
    /**
     * JUnit creates this folder before each test and deletes it afterwards, so the caption inputs
     * and the .smi output never outlive the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Gson gson = new Gson();

    /**
     * Builds the per-language entry that VideoCC reads. "lc" ends up as the class and lang of the
     * SAMI style and "n" as its Name, as the expected output below shows.
     */
    private static KeyValueMap track(String lc, String name) {
        KeyValueMap map = new KeyValueMap();
        map.put("lc", lc);
        map.put("n", name);
        return map;
    }

    @Test
    public void captionsOfSeveralLanguagesBecomeOneSamiDocument() throws Exception {
        // Each caption file is named as this base path plus "." and the language code. That is how
        // the test expects loadFromCCs to find the file for each track.
        File base = new File(tmp.getRoot(), "cc");
        // The second entry has the start "x", which is not a number. It is missing from the
        // expected output, so an entry whose start cannot be parsed is dropped.
        Files.write(new File(base.getPath() + ".en").toPath(), ("<transcript><text start=\"1.5\" dur=\"2\">Hello</text>"
                + "<text start=\"x\" dur=\"1\">Skipped</text></transcript>").getBytes(StandardCharsets.UTF_8));
        Files.write(new File(base.getPath() + ".fr").toPath(),
                "<transcript><text start=\"2.25\" dur=\"1\">Bonjour</text></transcript>".getBytes(StandardCharsets.UTF_8));
        List<KeyValueMap> tracks = List.of(track("en", "English"), track("fr", "French"));
        VideoCC cc = new VideoCC();
        cc.loadFromCCs(base.getPath(), tracks);
        File smi = new File(tmp.getRoot(), "cc.smi");
        cc.saveToSmi(smi.getPath(), tracks);
        // Start seconds become SYNC milliseconds: 1.5 gives 1500 and 2.25 gives 2250. dur is not
        // written. Both languages share one body, each P tagged with its language class, and the
        // head holds one style rule per track in list order.
        assertEquals("<sami><head><Title></Title><style type='text/css'><!--"
                + ".en { Name:English ;lang:en; SAMIType:CC;}.fr { Name:French ;lang:fr; SAMIType:CC;}--></style>"
                + "</head><body><SYNC Start=1500><P class='en'>Hello<SYNC Start=2250><P class='fr'>Bonjour</body></sami>",
                new String(Files.readAllBytes(smi.toPath()), StandardCharsets.UTF_8));
    }

    /**
     * Writes the value with Java serialization and reads it back from the bytes. The cast is
     * unchecked because readObject returns Object. A value that is not Serializable makes
     * writeObject throw.
     */
    @SuppressWarnings("unchecked")
    private static <T> T reserialize(T value) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(value);
        return (T) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
    }

    /**
     * Rewinding to position 0 is required: without it createFromParcel would start reading where
     * writing ended and find no data.
     */
    private static <T> T reparcel(android.os.Parcelable value, android.os.Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return creator.createFromParcel(parcel);
    }

    @Test
    public void offlineVideoAndUserCrossParcelsAndSerializationUnchanged() throws Exception {
        // The JSON constructor is expected to keep id and like as strings but read the abtag "x"
        // as empty.
        OfflineVideoInfo info = new OfflineVideoInfo(new JSONObject("{\"id\":\"v1\",\"title\":\"T\",\"like\":\"3\",\"abtag\":\"x\"}"));
        assertEquals("v1", info.id);
        assertEquals("3", info.like);
        assertEquals("", info.abtag);
        // These fields are set only after construction so that the arrays, flags, a null extend
        // and mixed string and int videoItem entries all go through both round trips. The copies
        // are compared through toString, so only what toString prints is checked.
        info.taskIds = new int[]{4, 5};
        info.partEnds = new long[]{9L};
        info.finished = true;
        info.likeFlag = OfflineVideoInfo.LIKE_FLAG_DISLIKED;
        info.setExtend(null);
        info.videoItem.put("@url", "http://u");
        info.videoItem.putInt("#dns", 2);
        assertEquals(info.toString(), reparcel(info, OfflineVideoInfo.CREATOR).toString());
        assertEquals(info.toString(), reserialize(info).toString());

        UserSummary user = new UserSummary().makeFakeData();
        user.setUtype(4);
        // The same getter list is built for the original and for each copy. Comparing two Lists
        // checks every field in one assertion, for the parcel copy and for the serialized copy.
        for (UserSummary copy : new UserSummary[]{reparcel(user, UserSummary.CREATOR), reserialize(user)}) {
            assertEquals(List.of(user.getId(), user.getAvatar(), user.getNickname(), user.getSexual(), user.getVip(),
                    user.getFollowedUsersCount(), user.getUtype(), user.isFollow(), user.isFromWeLike()),
                    List.of(copy.getId(), copy.getAvatar(), copy.getNickname(), copy.getSexual(), copy.getVip(),
                            copy.getFollowedUsersCount(), copy.getUtype(), copy.isFollow(), copy.isFromWeLike()));
            // After each round trip the copy, with utype 4, must still report isRedUser.
            assertTrue(copy.isRedUser());
        }
    }

    @Test
    public void feedJsonReadsIntoVideoDataAndVideoAndBack() {
        VideoData data = gson.fromJson("{\"item_id\":\"f1\",\"st\":3,\"title\":\"T\",\"img\":\"i\",\"img_big\":\"ib\","
                + "\"duration\":61,\"like\":7,\"abtag\":\"null\",\"source\":\"youtube\",\"author\":{\"id\":\"u1\"}}", VideoData.class);
        // Expected mapping: item_id becomes id, img becomes picture_default, source becomes
        // check_type, and st 3 becomes sourceTag. The numbers 61 and 7 become the strings "61" and
        // "7", the string "null" abtag becomes "", and author becomes userInfo.
        Video video = Video.buildFromVideoData(data);
        assertEquals("f1", video.getId());
        assertEquals("i", video.getPicture_default());
        assertEquals("youtube", video.getCheck_type());
        assertEquals("61", video.getDuration());
        assertEquals("7", video.getLike());
        assertEquals("", video.getAbtag());
        assertEquals(3, video.getSourceTag());
        assertEquals("u1", video.getUserInfo().getId());
        // Converting back parses the strings into ints again, but img is expected to come back
        // null.
        VideoData back = video.convert2VideoData();
        assertEquals(61, back.getDuration());
        assertEquals(7, back.getLikeCount());
        assertNull(back.getImg());

        Video json = gson.fromJson("{\"id\":\"v\",\"like\":\"x\",\"ntags\":[{\"tag_hash\":\"a1\",\"tag_en\":\"News\"},"
                + "{\"tag_hash\":\"b2\",\"tag_en\":\"Sport\"}]}", Video.class);
        // Tag hashes and English names are joined with commas in list order.
        assertEquals("a1,b2", json.getTagId());
        assertEquals("News,Sport", json.getTagName());
        // like is "x", which cannot be parsed, and one increase gives "1", so an unreadable count
        // counts as zero.
        json.increaseLike();
        assertEquals("1", json.getLike());

        PictureData picture = gson.fromJson("{\"item_id\":\"p1\",\"img\":\"i\"}", PictureData.class);
        assertFalse(picture.isDownLoad());
        // With ctype "VIDEO", the card returns its PictureData object itself from getVideoData and
        // null from getPictureData. The accessor used follows ctype, not the class of the data.
        CardData card = new CardData();
        card.setCtype("VIDEO");
        card.setDataObj(picture);
        assertSame(picture, card.getVideoData());
        assertNull(card.getPictureData());
    }

    @Test
    public void recommendListsReadTheirJson() {
        // Shows the JSON keys behind the getters: imdb_id gives getId and thumbnail gives
        // getImage. A missing shareStatus reads as 0.
        Movies movies = gson.fromJson("{\"total\":9,\"listMovie\":[{\"imdb_id\":\"tt1\",\"thumbnail\":\"t.jpg\","
                + "\"view_num\":\"5\",\"resources\":[{\"title\":\"r\"}],\"videos\":[{\"id\":\"v\"}]}]}", Movies.class);
        assertEquals(9, movies.getTotal());
        assertEquals("tt1", movies.getListMovie().get(0).getId());
        assertEquals("t.jpg", movies.getListMovie().get(0).getImage());
        assertEquals("5", movies.getListMovie().get(0).getView_num());
        assertEquals("r", movies.getListMovie().get(0).getResources().get(0).getTitle());
        assertEquals(0, movies.getListMovie().get(0).getShareStatus());

        // series_id is read by getId and serial_description by getDescription. seq_no is read as a
        // field, not through a getter.
        SeriesList series = gson.fromJson("{\"listSeries\":[{\"series_id\":\"s1\",\"series_name\":\"S\","
                + "\"serial_description\":\"d\",\"listEpisode\":[{\"id\":\"e1\",\"seq_no\":\"2\"}]}]}", SeriesList.class);
        assertEquals("s1", series.getListSeries().get(0).getId());
        assertEquals("d", series.getListSeries().get(0).getDescription());
        assertEquals("2", series.getListSeries().get(0).getListEpisode().get(0).seq_no);

        MusicAlbums albums = gson.fromJson("{\"listAlbum\":[{\"album_id\":\"a1\",\"get_all_song_url\":\"u\"}]}", MusicAlbums.class);
        assertEquals("a1", albums.getListAlbum().get(0).getAlbum_id());
        assertEquals("u", albums.getListAlbum().get(0).getGet_all_song_url());
    }

    /**
     * Sets a download item that differs between calls only in the resolution index, then asks the
     * item for the stream that matches. The id "a1", the page url and "youtube" match the analyzer
     * item.
     */
    private static VideoItem pick(AnalyzerItem item, VideoResolution resolution) {
        item.setDownloadItem(new DownloadAnalyzerItem("a1", "http://page", "youtube", resolution.getIndex(), "ref", "", "", 1, "t", "i"));
        return item.getVideoItem();
    }

    @Test
    public void analyzerItemPicksTheStreamOfTheResolutionOrTheNextLower() {
        AnalyzerItem item = new VideoAnalyzerItem("a1", "http://page", "youtube");
        // Offers 360p (marked primary), 240p, 720p and one m4a audio stream at 128k. There is no
        // 1080p stream and no mp3.
        item.setVideoInfo("[{\"@url\":\"p\",\"@itag\":\"43\",\"@quality\":\"360p\",\"@primary\":\"true\"},"
                + "{\"@url\":\"u240\",\"@itag\":\"36\",\"@quality\":\"240p\"},{\"@url\":\"u720\",\"@itag\":\"22\",\"@quality\":\"720p\"},"
                + "{\"@url\":\"a\",\"@itag\":\"140\",\"@format\":\"m4a\",\"@quality\":\"128k\"}]");
        // There is no 1080p stream, so the next lower one, 720p, is chosen. The chosen VideoItem
        // also carries "@qs", the page url, the res_id and the check type from the analyzer item.
        VideoItem best = pick(item, VideoResolution.P1080);
        assertEquals("u720", best.get("@url"));
        assertEquals("4", best.get("@qs"));
        assertEquals("http://page", best.get("pageUrl"));
        assertEquals("a1", best.get("res_id"));
        assertEquals("youtube", best.get("#check_type"));
        // 480p falls to the 360p stream. M4A picks the audio stream. MP3 has no stream, so the
        // result is null. 144p is below every video stream and still gets 240p, the lowest one
        // offered.
        assertEquals("p", pick(item, VideoResolution.P480).get("@url"));
        assertEquals("a", pick(item, VideoResolution.M4A).get("@url"));
        assertNull(pick(item, VideoResolution.MP3));
        assertEquals("u240", pick(item, VideoResolution.P144).get("@url"));
    }

    @Test
    public void browserTabGoesBackAndForwardWithAndWithoutALiveWebView() {
        // The shadow pushes three history entries, and goBack leaves the live view on b, with one
        // entry on each side.
        WebViewE live = new WebViewE(RuntimeEnvironment.getApplication());
        for (String url : new String[]{"http://a/", "http://b/", "http://c/"}) {
            shadowOf((WebView) live).pushEntryToHistory(url);
        }
        live.goBack();
        BrowserTab tab = new BrowserTab();
        // The tab keeps its own copy of the list. Calls given null answer from that copy, so b is
        // current and both directions are open.
        tab.setWebBackForwardList(live.copyBackForwardList());
        assertEquals("http://b/", tab.getCurrentUrl());
        assertTrue(tab.canGoBack(null));
        assertTrue(tab.canGoForward(null));

        // With the live view, going back changes only that view: it moves to a.
        tab.goBack(live);
        assertEquals("http://a/", live.getUrl());

        // A fresh view has no history of its own. The tab then steps through its copied list, from
        // b to a, and loads that url into the view. It reaches c after two steps forward.
        WebViewE fresh = new WebViewE(RuntimeEnvironment.getApplication());
        tab.goBack(fresh);
        assertEquals("http://a/", shadowOf((WebView) fresh).getLastLoadedUrl());
        assertFalse(tab.canGoBack(null));
        tab.goForward(fresh);
        tab.goForward(fresh);
        assertEquals("http://c/", shadowOf((WebView) fresh).getLastLoadedUrl());
        assertFalse(tab.canGoForward(null));
        assertEquals("http://c/", tab.getCurrentUrl());
    }
}
