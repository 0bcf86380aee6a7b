// Stand-in for the servers the app talks to, which can't be had here: the TV API server
// (ApiService.getApiUrl), the gpm stats server with its HLS streams, and the Mediascope counter.
// One local HTTP server answers their calls from the data files in stubs/data; the system
// properties that pointAppHere sets make the app use it.
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public class StandInServer extends Dispatcher {

    public static final File DATA = new File("stubs/data");
    private static final DateTimeFormatter TELECAST_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssxx");
    private static final int SEGMENT_SECONDS = 6;

    public final MockWebServer server = new MockWebServer();
    /**
     * Answers a test sets for a path, ahead of the data files.
     */
    public final Map<String, MockResponse> overrides = new ConcurrentHashMap<>();
    public String base;

    public static StandInServer start() throws IOException {
        StandInServer standIn = new StandInServer();
        standIn.server.setDispatcher(standIn);
        standIn.server.start();
        standIn.base = "http://" + standIn.server.getHostName() + ":" + standIn.server.getPort();
        return standIn;
    }

    /**
     * Points the app's API, Mediascope and stats clients at this server.
     */
    public StandInServer pointAppHere() {
        System.setProperty("tv.federal.api_url", base + "/");
        System.setProperty("tv.federal.mediascope_url", base + "/");
        System.setProperty("tv.federal.stats_url", base + "/");
        return this;
    }

    public String channelsJson() {
        return read("channels.json").replace("{base}", base).replace("{host}", server.getHostName() + ":" + server.getPort());
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        String path = url.encodedPath();
        if (overrides.containsKey(path)) return overrides.get(path);
        if (path.equals("/api/v6/android/channels")) return json(channelsJson());
        if (path.equals("/api/android/program")) return json(currentProgram(Integer.parseInt(url.queryParameter("id"))).toString());
        if (path.equals("/api/android/programs/day")) {
            return json(dayProgram(LocalDate.parse(url.queryParameter("date")),
                    ZoneOffset.ofTotalSeconds(Integer.parseInt(url.queryParameter("timezoneOffset")) * 60)).toString());
        }
        // The body is 262,144 zero bytes: the download completes, but it is no ZIP archive, which
        // an APK is, so nothing can be installed from it.
        if (path.equals("/update.apk")) return new MockResponse().setBody(new Buffer().write(new byte[256 * 1024]));
        if (path.endsWith("/playlist.m3u8")) {
            return text("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-STREAM-INF:BANDWIDTH=800000\nchunks.m3u8?nimblesessionid=42\n");
        }
        if (path.endsWith("/chunks.m3u8")) return text(chunkList());
        // Every segment is the same 16 packets, whatever its name, so each segment in the live
        // window is identical, while a live server sends different media in each.
        if (path.endsWith(".ts")) return new MockResponse().setBody(nullPackets(16));
        if (path.startsWith("/logo/")) return file(path.substring(1));
        if (path.startsWith("/web/")) return text("<html><body><h1>" + path + "</h1></body></html>").setHeader("Content-Type", "text/html");
        if (path.startsWith("/valvoro/")) return json("{}");
        if (path.startsWith("/V13a**")) return new MockResponse();
        return new MockResponse().setResponseCode(404);
    }

    /**
     * The day's schedule of stubs/data/program.json for every channel, in the client's offset.
     */
    public JsonArray dayProgram(LocalDate date, ZoneOffset offset) {
        JsonArray schedule = JsonParser.parseString(read("program.json")).getAsJsonArray();
        JsonArray day = new JsonArray();
        for (JsonElement channel : JsonParser.parseString(channelsJson()).getAsJsonObject().getAsJsonArray("channels")) {
            for (int i = 0; i < schedule.size(); i++) {
                JsonObject item = schedule.get(i).getAsJsonObject();
                JsonObject telecast = new JsonObject();
                telecast.addProperty("channelId", channel.getAsJsonObject().get("id").getAsInt());
                telecast.addProperty("start", TELECAST_TIME.format(start(date, offset, schedule, i)));
                telecast.addProperty("end", TELECAST_TIME.format(start(date, offset, schedule, i + 1)));
                telecast.addProperty("title", item.get("title").getAsString());
                telecast.addProperty("description", item.get("description").getAsString());
                day.add(telecast);
            }
        }
        return day;
    }

    private static ZonedDateTime start(LocalDate date, ZoneId zone, JsonArray schedule, int index) {
        if (index == schedule.size()) return date.plusDays(1).atStartOfDay(zone);
        LocalTime time = LocalTime.parse(schedule.get(index).getAsJsonObject().get("start").getAsString());
        return date.atTime(time).atZone(zone);
    }

    /**
     * The telecast on air now on this machine's clock, and the time left until the next one.
     */
    public JsonObject currentProgram(int channelId) {
        ZoneId zone = ZoneId.systemDefault();
        ZonedDateTime now = ZonedDateTime.now(zone);
        JsonArray schedule = JsonParser.parseString(read("program.json")).getAsJsonArray();
        int current = schedule.size() - 1;
        while (start(now.toLocalDate(), zone, schedule, current).isAfter(now)) current--;
        ZonedDateTime start = start(now.toLocalDate(), zone, schedule, current);
        ZonedDateTime end = start(now.toLocalDate(), zone, schedule, current + 1);
        JsonObject program = new JsonObject();
        program.addProperty("current", schedule.get(current).getAsJsonObject().get("title").getAsString());
        program.addProperty("next", schedule.get((current + 1) % schedule.size()).getAsJsonObject().get("title").getAsString());
        program.addProperty("duration", end.toEpochSecond() - start.toEpochSecond());
        program.addProperty("nextProgramStart", end.toEpochSecond() - now.toEpochSecond());
        return program;
    }

    /**
     * A live window of three segments, the first dated as a nimble server dates it.
     */
    private static String chunkList() {
        long sequence = Instant.now().getEpochSecond() / SEGMENT_SECONDS - 3;
        StringBuilder list = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:" + SEGMENT_SECONDS + "\n")
                .append("#EXT-X-MEDIA-SEQUENCE:").append(sequence).append('\n')
                .append("#EXT-X-PROGRAM-DATE-TIME:")
                .append(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").format(
                        Instant.ofEpochSecond(sequence * SEGMENT_SECONDS).atZone(ZoneOffset.UTC)))
                .append('\n');
        for (long i = sequence; i < sequence + 3; i++) {
            list.append("#EXTINF:").append(SEGMENT_SECONDS).append(".0,\nseg").append(i).append(".ts\n");
        }
        return list.toString();
    }

    /**
     * MPEG transport stream null packets: a segment that parses and carries nothing.
     */
    private static Buffer nullPackets(int count) {
        Buffer segment = new Buffer();
        for (int i = 0; i < count; i++) {
            segment.write(new byte[]{0x47, 0x1F, (byte) 0xFF, 0x10});
            for (int j = 4; j < 188; j++) segment.writeByte(0xFF);
        }
        return segment;
    }

    private static String read(String name) {
        try {
            return new String(Files.readAllBytes(new File(DATA, name).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static MockResponse file(String name) {
        try {
            return new MockResponse().setBody(new Buffer().write(Files.readAllBytes(new File(DATA, name).toPath())));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static MockResponse json(String body) {
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(body);
    }

    private static MockResponse text(String body) {
        return new MockResponse().setBody(body);
    }
}
