// Stand-in for the SDK's backend: a small HTTP server on 127.0.0.1 answering the SDK's paths from its own in-memory data.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers by path (case and doubled slashes ignored) with the JSON envelope the SDK parses:
 * {"code":"200","msg":...,"data":...}, any other code being a refusal with its reason in msg.
 * Every request is a form POST signed as SignUtils signs it: the MD5 (lower-case hex) of the
 * fields other than checkParamToken, in ascending key order, as key=value joined by '&', followed
 * by the secret key of the request's gameId. A request of an unknown game or with a wrong
 * signature gets code "401". Each request is printed as one line "backend: <path> -> <code>".
 * Each job that comes to work adds the paths it calls to the table in the constructor.
 */
public class Backend {

    /**
     * Computes the reply to one signed request of a known game from its form fields.
     */
    interface Handler {
        Map<String, Object> handle(Game game, Map<String, String> form);
    }

    /**
     * A game known to the backend, with its secret key and the settings its pages are built from.
     */
    public static class Game {
        public final String id;
        public final String secret;
        /** "1" web pages and notice, any other value the native ones. */
        public String pageType = "2";
        /** "1" dialog-sized screens. */
        public String screenType = "0";
        /** "2" landscape layout. */
        public String showType = "1";
        public String isLuckGame = "1";
        /** "0" with isLuckGame "0" offers the registration of test accounts. */
        public String testUserSwitch = "1";
        /** "0" shows the start-up notices before the login. */
        public String noticeSwitch = "1";
        public String noticeCloseSwitch = "0";
        /** "0" shows the service and Twitter buttons of the native start-up notices. */
        public String contactSwitch = "0";
        /** "0" shows the float ball. */
        public String floatHide = "0";
        public String floatX = "90";
        public String floatY = "30";
        public final List<String[]> notices = new ArrayList<>();
        /** The game's servers as /api/Sdk/getServerInfo lists them. */
        public final List<Object> servers = new ArrayList<>();
        /** The game's ad places by location id, 1 to 4 at first. */
        public final Map<String, AdPlace> adPlaces = new LinkedHashMap<>();
        /** Words checkWord masks; a text made of nothing else is refused. */
        public final List<String> bannedWords = new ArrayList<>(Arrays.asList("fool", "cheat"));
        /** The question types of the customer-service form by id. */
        public final Map<String, String> questionTypes = new LinkedHashMap<>();
        /**
         * The fields the customer-service form shows: "1" question type, "2" server, "3" phone,
         * "4" email, "5" description, "6" picture.
         */
        public final List<String> contactFields = new ArrayList<>(Arrays.asList("1", "2", "3", "4", "5", "6"));
        /**
         * The notice board: kind ("1" news, "2" event, "3" update, "4" maintenance), title,
         * content, time and banner image (a notice with an image is in the slideshow too).
         */
        public final List<String[]> boardNotices = new ArrayList<>();
        /** The FAQ entries: title, content, time; an entry's faqId is its place from 1. */
        public final List<String[]> faqs = new ArrayList<>();
        /** The game's products by id (the stores' product id), as the recharge centre lists them. */
        public final Map<String, Product> products = new LinkedHashMap<>();
        /** The game's shares by share id: the text shared and the award; the personal centre shares the first. */
        public final Map<String, String[]> shares = new LinkedHashMap<>();

        /** The game's questionnaire as getQuest gives it, its questions under "votetext". */
        public final Map<String, Object> quest = obj("voteid", "1", "title", "Player survey",
                "content", "Tell us about your game.", "votetext", Arrays.asList(
                        question("How did you find the game?", "0", "1", "", "1", "Friends", "Ads", "Other"),
                        question("Which modes do you play?", "1", "1", "2", "0", "Story", "Arena", "Guild"),
                        question("Anything else to tell us?", "2", "0", "", "0")));
        /** The game's gift codes: each player of the game may use each once, until its end time. */
        public final List<Map<String, Object>> giftCodes = new ArrayList<>(Arrays.asList(
                giftCode("1", "WELCOME", "Welcome pack", "Gems x100", "2099-12-31 23:59:59"),
                giftCode("2", "LAUNCH", "Launch gift", "Gold x500", "2099-12-31 23:59:59"),
                giftCode("3", "BETA", "Beta thanks", "Beta badge", "2024-06-30 23:59:59")));
        Game(String id, String secret) {
            this.id = id;
            this.secret = secret;
            notices.add(new String[]{"Welcome", "<p>Welcome to game " + id + ".</p>"});
            servers.add(server("1", "Server 1", "0", "2024-01-01 10:00:00"));
            servers.add(server("2", "Test server", "1", "2024-06-01 10:00:00"));
            boardNotices.add(new String[]{"1", "Servers open", "<p>All servers are open.</p>", "2024-05-01", "/images/banner1.png"});
            boardNotices.add(new String[]{"2", "Login bonus", "<p>Log in daily for a bonus.</p>", "2024-05-02", ""});
            boardNotices.add(new String[]{"3", "Version 1.1", "<p>New stages.</p>", "2024-05-03", ""});
            faqs.add(new String[]{"How do I bind my account?", "<p>Open the personal centre and tap Bind.</p>", "2024-04-01"});
            faqs.add(new String[]{"I forgot my password", "<p>Tap Forget password on the login screen.</p>", "2024-04-02"});
            for (String location : Arrays.asList("1", "2", "3", "4")) {
                adPlaces.put(location, new AdPlace("unit-" + id + "-" + location));
            }
            questionTypes.put("1", "Account");
            questionTypes.put("2", "Payment");
            questionTypes.put("3", "Bug report");
            questionTypes.put("4", "Other");
            products.put("coins60", new Product("coins60", "$0.99", 60));
            products.put("coins300", new Product("coins300", "$4.99", 300));
            products.put("coins980", new Product("coins980", "$14.99", 980));
            shares.put("1", new String[]{"I am playing game " + id + ". Come and play with me!", "100"});
        }
    }

    /**
     * A pack of the game's coins with its price; a verified purchase of it credits its coins to
     * the buyer, bought in the recharge centre or as a game item.
     */
    public static class Product {
        public final String id;
        public final String money;
        public final int coins;

        Product(String id, String money, int coins) {
            this.id = id;
            this.money = money;
            this.coins = coins;
        }
    }

    /**
     * A place of a game's ads: its ad unit, the ad network that serves it and how many ads a user
     * sees there a day.
     */
    public static class AdPlace {
        public String adId;
        /** "1" Google Mobile Ads. */
        public String cclinkId = "1";
        public String limit = "10";

        AdPlace(String adId) {
            this.adId = adId;
        }
    }

    /**
     * A server of a game: open ("status" 1), not under maintenance ("updateserver" 0), a test
     * server or not.
     */
    private static Map<String, Object> server(String id, String name, String testServer, String openTime) {
        return obj("serverid", id, "servername", name, "status", "1", "testserver", testServer,
                "opentime", openTime, "updateserver", "0");
    }

    /**
     * An order of a product, open until a purchase of it is verified.
     */
    static class Order {
        final String userId;
        final String productId;
        boolean paid;

        Order(String userId, String productId) {
            this.userId = userId;
            this.productId = productId;
        }
    }

    /**
     * An account; visitors have no password and are found by their device id.
     */
    static class Account {
        String userId;
        String username;
        String password;
        String token;
        /** How the account logs in: "ingame" (username and password), "visitor", or a third party. */
        String sourceType;
        String email = "";
        String phone = "";
        String headIcon = "";
        int coins;
        String nickname;
        String truename = "";
        String idcode = "";
        String born = "";
        /** Whether the profile's one-time award was given. */
        boolean profileAwarded;
    }

    /**
     * A customer-service ticket of a user in a game, with its picture and its conversation: the
     * messages that followed the question, each a row of contactDetail's log.
     */
    static class Ticket {
        String id;
        String gameId;
        String userId;
        String question;
        String serverId;
        String serverName;
        String explain;
        String phone;
        String email;
        String imageUrl;
        String time;
        final List<Object> log = new ArrayList<>();
    }

    /**
     * A code sent by mail or SMS for a new password: where it went and when it was made.
     */
    static class Code {
        Account account;
        String value;
        String address;
        long madeAt;
    }

    /** A code stops working this long after it was made. */
    private static final long CODE_LIFE_MS = 10 * 60 * 1000L;

    /**
     * The keys of the language texts the SDK reads, besides tips1 to tips56.
     */
    private static final String[] LANGUAGE_KEYS = {
        "loginPage", "ID", "suremessage", "passWord", "register", "forgetPassword", "loginIn",
        "userAgreement", "otherLoginType", "announcement", "close", "suerPassword", "email", "phone",
        "emailAndphone", "changePassword", "clickchange", "sendMessage", "newPassw", "sureChange",
        "sureBind", "sure", "money", "topUp", "server", "twitter", "homePage", "unshare", "share",
        "helpCenter", "exit", "closePage", "changeQuestion", "phoneNumber", "emailNumber", "sumbit",
        "historyLog", "pleaseRead", "pleaseReadPay", "sureTopUp", "userIocn", "usernickName",
        "userSureName", "carId", "brithday", "modifieddata", "bindingaccount", "agreement",
        "bindingphone", "openidBinding", "ingameBinding", "bindingTyPe", "pleasechoose", "Reward",
        "clickBindNew", "clickBindOld", "personaldetails", "newNotice", "newsNotice", "eventNotice",
        "updateNotice", "mainteNotice", "questionDetail", "questionList", "reply", "success",
        "chouseServerList", "chouseQuesitionType", "upType", "phoneandlibaryType", "camera",
        "returnquestion", "Whethertohide", "hide", "cancel", "htmlId is empty", "gameId is empty",
        "please choose agreement", "serviceq is error", "servicec is error", "email is error",
        "email is empty", "phone is error", "q_explain is empty", "q_explain is long",
        "ingamePassword is error", "ingameUsername is empty", "ingamePassword is empty",
        "ingameUsername not exist", "confirmPassword is empty", "ingameUsername is error",
        "ingamePassword is incorrectly formatted", "confirmPassword is error", "email is exist",
        "phone is exist", "ingameUsername is incorrectly formatted", "username is bind",
        "type is empty", "code is empty", "code is error", "code out of date", "nickname length 3-30",
        "idcode is error", "idcode is exist", "faq", "Hidden floating window", "login success",
        "register success", "submit success", "Multiple Choice", "checkbox", "questions and answers",
        "Please select the amount", "questionnaire", "Activation code exchange", "Activation code",
        "submitted", "phone is empty", "update success", "game check error", "camerPawer",
        "photosPawer", "This feature", "image", "Please_answer_question", "answer_question_limit",
        "sendmessage", "questsendmessage", "authorization", "haveread1", "haveread2", "haveread3",
        "privacypolicy", "rechargeagreement", "Is binding", "recharge error"
    };

    /**
     * The language texts that are templates: the SDK puts a question's number or a choice limit in
     * place of "N".
     */
    private static final Map<String, String> TEMPLATES = Map.of(
            "Please_answer_question", "Please answer question N", "answer_question_limit", "Choose at most N answers");

    private final HttpServer server;
    private final String baseUrl;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, Game> games = new HashMap<>();
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Account> visitors = new HashMap<>();
    private final Map<String, Account> tokens = new HashMap<>();
    /** Third-party accounts by "target:uid". */
    private final Map<String, Account> openIds = new HashMap<>();
    /** The behaviours reported, each "behaviorType details". */
    private final List<String> behaviours = new ArrayList<>();
    private final List<Map<String, String>> adLogs = new ArrayList<>();
    /** The servers entered, each "userId serverId", and the counts by server id, "registerNum onlineNum". */
    private final List<String> serverEntries = new ArrayList<>();
    private final Map<String, String> serverCounts = new HashMap<>();
    private final List<Ticket> tickets = new ArrayList<>();
    private final List<Map<String, String>> shareLogs = new ArrayList<>();
    /** The uploaded files by path, each served at the base URL and its path. */
    private final Map<String, byte[]> uploads = new HashMap<>();
    /** The files of the request being handled, by part name. */
    private Map<String, byte[]> files = new HashMap<>();
    /** The orders by order id. */
    private final Map<String, Order> orders = new HashMap<>();
    /** The purchase tokens of the verified purchases. */
    private final Set<String> purchaseTokens = new HashSet<>();
    /** Each user's last charge check that passed: its device id, by user id. */
    private final Map<String, String> chargeDevices = new HashMap<>();
    /** The time (ms) of each user's last charge check that passed, by user id. */
    private final Map<String, Long> chargeTimes = new HashMap<>();
    /** The answers to a game's questionnaire by "gameId userId". */
    private final Map<String, String> questAnswers = new HashMap<>();
    /** The gift codes used, by "gameId userId giftcodeid", each with the server used on ("" on the web), and those deleted. */
    private final Map<String, String> usedCodes = new HashMap<>();
    private final Set<String> deletedCodes = new HashSet<>();
    private int lastUserId = 10000;
    /** The last code sent for each user id; it is used once. */
    private final Map<String, Code> codes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    /**
     * Starts the server on 127.0.0.1 at a free port.
     */
    public Backend() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        routes.put("/api/sdk/getpagetype", this::pageType);
        routes.put("/api/sdk/getindexnotice", this::indexNotice);
        routes.put("/api/sdk/getgamelanguage", this::language);
        routes.put("/api/sdk/getgameimages", this::images);
        routes.put("/api/sdk/getgamexy", this::floatPosition);
        routes.put("/api/sdk/gethtmlurl", this::htmlUrl);
        routes.put("/api/index/getbtnurl", this::buttonUrls);
        routes.put("/api/sdk/getloginbtn", this::loginButtons);
        routes.put("/api/sdk/getloginpageswitch", this::loginPageSwitch);
        routes.put("/api/login/getagreement", this::agreement);
        routes.put("/api/sdk/agreementcheck", this::agreementCheck);
        routes.put("/api/sdk/emailphoneswitch", this::emailPhoneSwitch);
        routes.put("/api/sdk/getfreeloginconfig", this::freeLoginConfig);
        routes.put("/api/login/register", this::register);
        routes.put("/api/login/login", this::login);
        routes.put("/api/login/visitorlogin", this::visitorLogin);
        routes.put("/api/login/relogin", this::reLogin);

        routes.put("/api/sdk/getserverinfo", this::serverInfo);

        routes.put("/api/login/openidlogin", this::openIdLogin);
        routes.put("/api/sdk/userbehavior", this::userBehavior);

        routes.put("/api/advertising/advertisingconfig", this::advertisingConfig);
        routes.put("/api/advertising/addadvertisinglog", this::addAdvertisingLog);

        routes.put("/api/sdk/getuserdetail", this::userDetail);
        routes.put("/api/sdk/getindexbtnswitch", this::indexButtons);

        routes.put("/api/login/gamestart", this::gameStart);
        routes.put("/api/sdk/getserverinfocondition", this::serverInfoCondition);
        routes.put("/api/check/checkword", this::checkWord);

        routes.put("/api/sdk/getserviceselect", this::serviceSelect);
        routes.put("/api/sdk/getcontactswitch", this::contactSwitch);
        routes.put("/api/contact/uploadimg", this::uploadImage);
        routes.put("/api/contact/contactadd", this::contactAdd);
        routes.put("/api/contact/contactlogdata", this::contactList);
        routes.put("/api/contact/contactdetail", this::contactDetail);
        routes.put("/api/contact/submitcontact", this::submitContact);

        routes.put("/api/sdk/getnoticelist", this::noticeList);
        routes.put("/api/sdk/getfaqlist", this::faqList);
        routes.put("/api/sdk/getfaqdetail", this::faqDetail);

        routes.put("/api/login/forgetpassword", this::sendCode);
        routes.put("/api/login/editpassword", this::newPassword);
        routes.put("/api/login/edituserpwd", this::newPassword);

        routes.put("/api/sdk/checkoherplacecharge", this::checkOtherPlaceCharge);
        routes.put("/api/sdk/chargecheckresultpre", this::chargeOrder);
        routes.put("/api/othercharge/ingamecharge", this::ingameCharge);
        routes.put("/api/sdk/getrechargeconfig", this::rechargeConfig);
        routes.put("/api/google/googlecheckresult", this::googleCheckResult);
        routes.put("/api/huawei/huaweicheckresult", this::huaweiCheckResult);

        routes.put("/api/sdk/getshareswitch", this::shareSwitch);
        routes.put("/api/sdk/getshareinfo", this::shareInfo);
        routes.put("/api/sdk/usersharedo", this::shareLog);
        routes.put("/api/sdk/usersharelog", this::shareLog);

        routes.put("/api/sdk/getquest", this::quest);
        routes.put("/api/sdk/addquest", this::addQuest);
        routes.put("/api/sdk/getreward", this::rewards);
        routes.put("/api/sdk/useactivationcode", this::useActivationCode);
        routes.put("/api/sdk/cashrewards", this::cashRewards);
        routes.put("/api/sdk/delactivationcode", this::deleteActivationCode);

        routes.put("/api/sdk/getuserinfoswitch", this::userInfoSwitch);
        routes.put("/api/login/edituserinfo", this::editUserInfo);
        routes.put("/api/sdk/bindtypeswitch", this::bindTypes);
        routes.put("/api/login/binduser", this::bindUser);
        server.createContext("/", this::serve);
        server.createContext("/upload/", this::serveUpload);
        server.start();
    }

    /**
     * The base URL to give the app as {@code ingame.server}, e.g. http://127.0.0.1:41234.
     */
    public String url() {
        return baseUrl;
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Makes a game known, with the default settings; they can be changed on the result.
     */
    public synchronized Game addGame(String gameId, String secretKey) {
        Game game = new Game(gameId, secretKey);
        games.put(gameId, game);
        return game;
    }

    /**
     * The known game of that id, whose settings can be changed, or null.
     */
    public synchronized Game game(String gameId) {
        return games.get(gameId);
    }

    /**
     * Registers an account as /api/login/register does.
     */
    public synchronized void addAccount(String username, String password) {
        addAccount(username, password, "", "");
    }

    /**
     * Registers an account with its email and phone ("" for none) as /api/login/register does.
     */
    public synchronized void addAccount(String username, String password, String email, String phone) {
        Account account = newAccount(username, password);
        account.email = email;
        account.phone = phone;
    }

    /**
     * The ad logs received so far, each with the game's id and the fields of the request.
     */
    public synchronized List<Map<String, String>> adLogs() {
        return new ArrayList<>(adLogs);
    }

    private void serve(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        Map<String, String> form = new HashMap<>();
        Map<String, byte[]> requestFiles = new HashMap<>();
        parseForm(uri.getRawQuery(), form);
        byte[] body = readAll(exchange.getRequestBody());
        String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (contentType.startsWith("multipart/form-data")) {
            parseMultipart(body, contentType.substring(contentType.indexOf("boundary=") + 9), form, requestFiles);
        } else {
            parseForm(new String(body, StandardCharsets.UTF_8), form);
        }
        // A path starting with "//" is parsed as an authority; it is put back in front.
        String path = ((uri.getScheme() == null && uri.getRawAuthority() != null ? "/" + uri.getRawAuthority() : "")
                + uri.getPath()).replaceAll("/+", "/");
        Handler handler = routes.get(path.toLowerCase(Locale.ROOT));
        int status = 200;
        Map<String, Object> reply;
        if (handler == null) {
            status = 404;
            reply = fail("404", "no such path");
        } else {
            synchronized (this) {
                Game game = games.get(form.get("gameId"));
                if (game == null || !sign(form, game.secret).equals(form.get("checkParamToken"))) {
                    reply = fail("401", text("game check error"));
                } else {
                    files = requestFiles;
                    reply = handler.handle(game, form);
                }
            }
        }
        System.out.println("backend: " + path + " -> " + reply.get("code"));
        send(exchange, status, "application/json; charset=utf-8", json(reply).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Serves an uploaded file at its path (GET, no signature), or 404.
     */
    private void serveUpload(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] file;
        synchronized (this) {
            file = uploads.get(path);
        }
        System.out.println("backend: " + path + " -> " + (file == null ? 404 : 200));
        if (file == null) {
            send(exchange, 404, "text/plain", new byte[0]);
        } else {
            send(exchange, 200, "image/png", file);
        }
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    // ---- start-up ----

    private Map<String, Object> pageType(Game game, Map<String, String> form) {
        return ok("success", obj("type", game.pageType, "isLuckGame", game.isLuckGame,
                "screenType", game.screenType, "showType", game.showType));
    }

    private Map<String, Object> indexNotice(Game game, Map<String, String> form) {
        List<Object> notices = new ArrayList<>();
        for (String[] notice : game.notices) {
            notices.add(obj("notice_title", notice[0], "notice_content", notice[1]));
        }
        return ok("success", obj("game_switch", "0", "Whethertohide", game.floatHide,
                "notice_switch", game.noticeSwitch, "notice_close_switch", game.noticeCloseSwitch,
                "twitterSwitch", "1", "contactSwitch", game.contactSwitch, "testUserSwitch", game.testUserSwitch, "notice", notices));
    }

    private Map<String, Object> language(Game game, Map<String, String> form) {
        Map<String, Object> texts = new LinkedHashMap<>();
        for (String key : LANGUAGE_KEYS) {
            texts.put(key, text(key));
        }
        for (int i = 1; i <= 56; i++) {
            texts.put("tips" + i, text("tips" + i));
        }
        return ok("success", obj("language", texts));
    }

    private Map<String, Object> images(Game game, Map<String, String> form) {
        Map<String, Object> images = new LinkedHashMap<>();
        for (int i = 1; i <= 14; i++) {
            images.put("img" + i, "/images/img" + i + ".png");
        }
        String[] colors = {"#333333", "#666666", "#FFFFFF", "#1E88E5", "#E53935", "#43A047", "#FB8C00", "#999999"};
        for (int i = 1; i <= colors.length; i++) {
            images.put("fontcolor" + i, colors[i - 1]);
        }
        return ok("success", images);
    }

    private Map<String, Object> floatPosition(Game game, Map<String, String> form) {
        return ok("success", obj("x_axis", game.floatX, "y_axis", game.floatY));
    }

    /**
     * htmlId 7 gives the web notice settings with the notice pages, 8 the personal centre's page
     * for the user and the screen control state, 6 the user's ticket history, 21 a page with its
     * check type (the user's email "1", else the phone "2"), every other id the page's address.
     */
    private Map<String, Object> htmlUrl(Game game, Map<String, String> form) {
        String htmlId = value(form, "htmlId");
        if (htmlId.isEmpty()) {
            return fail("400", text("htmlId is empty"));
        }
        if (htmlId.equals("7")) {
            List<Object> pages = new ArrayList<>();
            for (int i = 1; i <= game.notices.size(); i++) {
                pages.add(page("notice" + i));
            }
            return ok("success", obj("game_switch", "0", "notice_switch", game.noticeSwitch,
                    "noticeNum", String.valueOf(game.notices.size()), "Whethertohide", game.floatHide, "url", pages));
        }
        if (htmlId.equals("8")) {
            return ok("success", page("page8") + "?userId=" + value(form, "userId") + "&lockStatus=" + value(form, "lockStatus")
                    + "&questionnairestatus=" + questionnaireStatus(game, value(form, "userId")));
        }
        if (htmlId.equals("6")) {
            return ok("success", page("page6") + "?userId=" + value(form, "userId"));
        }
        if (htmlId.equals("21")) {
            Account account = accountById(value(form, "userId"));
            boolean byPhone = account != null && account.email.isEmpty() && !account.phone.isEmpty();
            return ok("success", obj("url", page("page21"), "type", byPhone ? "2" : "1"));
        }
        return ok("success", page("page" + htmlId));
    }

    private Map<String, Object> buttonUrls(Game game, Map<String, String> form) {
        return ok("success", obj("indexbtnurl", page("index"), "twitterbtnurl", page("twitter")));
    }

    // ---- login page ----

    private Map<String, Object> loginButtons(Game game, Map<String, String> form) {
        List<Object> buttons = new ArrayList<>();
        for (String type : Arrays.asList("5", "7", "3", "9")) {
            buttons.add(obj("url", "/images/login" + type + ".png", "type", type, "jumpurl", ""));
        }
        return ok("success", buttons);
    }

    private Map<String, Object> loginPageSwitch(Game game, Map<String, String> form) {
        return ok("success", obj("register", "0", "forget", "0", "useragreement", "0",
                "privacypolicy", "0", "ingameLogin", "0", "rechargeagreement", "0"));
    }

    private Map<String, Object> agreement(Game game, Map<String, String> form) {
        return ok("success", obj(
                "useragreement", obj("id", "1", "gameid", game.id, "type", "1", "is_use", "0",
                        "content", "<p>" + text("userAgreement") + ".</p>", "title", text("userAgreement"), "agreementtype", "1"),
                "privacypolicy", obj("id", "2", "gameid", game.id, "type", "2", "is_use", "0",
                        "content", "<p>" + text("privacypolicy") + ".</p>", "title", text("privacypolicy"), "agreementtype", "2"),
                "rechargeagreement", obj("id", "3", "gameid", game.id, "type", "3", "is_use", "0",
                        "content", "<p>" + text("rechargeagreement") + ".</p>", "title", text("rechargeagreement"), "agreementtype", "3")));
    }

    private Map<String, Object> agreementCheck(Game game, Map<String, String> form) {
        return "1".equals(value(form, "checked")) ? ok("success", "") : fail("400", text("please choose agreement"));
    }

    private Map<String, Object> emailPhoneSwitch(Game game, Map<String, String> form) {
        return ok("success", obj("email", "0", "phone", "0"));
    }

    private Map<String, Object> freeLoginConfig(Game game, Map<String, String> form) {
        return ok("success", obj("daysnum", "7", "switch", "0"));
    }

    // ---- accounts ----

    private Map<String, Object> register(Game game, Map<String, String> form) {
        String problem = newAccountProblem(form);
        if (problem != null) {
            return fail("400", text(problem));
        }
        String username = value(form, "ingameUsername");
        Account account = newAccount(username, value(form, "ingamePassword"));
        account.email = value(form, "email");
        account.phone = value(form, "phone");
        return ok(text("register success"), obj("userId", account.userId, "username", username));
    }

    /**
     * Why a new ingame account of the form's name, password, its confirmation, email and phone
     * is refused (the language key of the reason), or null.
     */
    private String newAccountProblem(Map<String, String> form) {
        String username = value(form, "ingameUsername");
        String email = value(form, "email");
        String phone = value(form, "phone");
        if (username.isEmpty()) {
            return "ingameUsername is empty";
        }
        String problem = passwordProblem(value(form, "ingamePassword"), value(form, "confirmPassword"));
        if (problem != null) {
            return problem;
        }
        if (username.length() < 6 || username.length() > 20) {
            return "ingameUsername is incorrectly formatted";
        }
        if (!email.isEmpty() && !isEmail(email)) {
            return "email is error";
        }
        if (!phone.isEmpty() && !isPhone(phone)) {
            return "phone is error";
        }
        return accounts.containsKey(username) ? "ingameUsername is error" : null;
    }

    private Map<String, Object> login(Game game, Map<String, String> form) {
        Account account = accounts.get(value(form, "ingameUsername"));
        if (account == null) {
            return fail("400", text("ingameUsername not exist"));
        }
        if (!account.password.equals(value(form, "ingamePassword"))) {
            return fail("400", text("ingamePassword is error"));
        }
        return loggedIn(account, false);
    }

    private Map<String, Object> visitorLogin(Game game, Map<String, String> form) {
        String deviceId = value(form, "deviceId");
        boolean created = !visitors.containsKey(deviceId);
        return loggedIn(visitor(deviceId), created);
    }

    /**
     * The visitor account of the device, made on its first use.
     */
    private Account visitor(String deviceId) {
        Account account = visitors.get(deviceId);
        if (account == null) {
            account = newAccount("visitor" + (lastUserId + 1), null);
            visitors.put(deviceId, account);
        }
        return account;
    }

    /**
     * Gives the holder of a valid token a new one in its place.
     */
    private Map<String, Object> reLogin(Game game, Map<String, String> form) {
        Account account = tokens.get(value(form, "token"));
        if (account == null) {
            return fail("400", "token is invalid");
        }
        return loggedIn(account, false);
    }

    private Account newAccount(String username, String password) {
        Account account = new Account();
        account.userId = String.valueOf(++lastUserId);
        account.username = username;
        account.nickname = username;
        account.password = password;
        account.sourceType = password != null ? "ingame" : "visitor";
        if (password != null) {
            accounts.put(username, account);
        }
        return account;
    }

    /**
     * Issues a new token for the account (its old one stops working) and gives the user data.
     */
    private Map<String, Object> loggedIn(Account account, boolean isNew) {
        if (account.token != null) {
            tokens.remove(account.token);
        }
        account.token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(account.token, account);
        return ok(text("login success"), obj("userId", account.userId, "username", account.username,
                "nickname", account.nickname, "coin", "0", "head_icon", account.headIcon, "token", account.token,
                "isnew", isNew ? "1" : "0"));
    }

    // ---- servers ----

    private Map<String, Object> serverInfo(Game game, Map<String, String> form) {
        return ok("success", game.servers);
    }

    // ---- third-party sign-in and behaviours ----

    /**
     * Logs in the account signed in with the target (google, huawei, twitter) under that uid,
     * made on its first sign-in with the nickname as its name.
     */
    private Map<String, Object> openIdLogin(Game game, Map<String, String> form) {
        String target = value(form, "target");
        String uid = value(form, "uid");
        if (target.isEmpty() || uid.isEmpty()) {
            return fail("400", text("type is empty"));
        }
        Account account = openIds.get(target + ":" + uid);
        if ("2".equals(value(form, "bindtype"))) {
            return bindOpenId(form, target + ":" + uid, account);
        }
        boolean created = account == null;
        if (created) {
            account = newAccount(value(form, "nickname").isEmpty() ? target + (lastUserId + 1) : value(form, "nickname"), null);
            account.sourceType = target;
            openIds.put(target + ":" + uid, account);
        }
        return loggedIn(account, created);
    }

    private Map<String, Object> userBehavior(Game game, Map<String, String> form) {
        if (value(form, "behaviorType").isEmpty()) {
            return fail("400", text("type is empty"));
        }
        behaviours.add(value(form, "behaviorType") + " " + value(form, "details"));
        return ok("success", "");
    }

    /**
     * The behaviours reported so far, each "behaviorType details".
     */
    public synchronized List<String> behaviours() {
        return new ArrayList<>(behaviours);
    }

    // ---- ads ----

    /**
     * The config of the ad place named by locationId, with the request's channel, levels and
     * server; an unknown place is refused.
     */
    private Map<String, Object> advertisingConfig(Game game, Map<String, String> form) {
        String location = value(form, "locationId");
        AdPlace place = game.adPlaces.get(location);
        if (place == null) {
            return fail("400", "locationId is error");
        }
        return ok("success", obj("id", location, "adid", place.adId, "groupid", "1",
                "channelid", value(form, "channelId"), "location", location, "limit", place.limit,
                "the_daily_reset", "1", "shield_id", "", "gameid", game.id, "cclinkid", place.cclinkId,
                "lv", value(form, "lv"), "vipLv", value(form, "vipLv"), "serverId", value(form, "serverId")));
    }

    private Map<String, Object> addAdvertisingLog(Game game, Map<String, String> form) {
        if (!game.adPlaces.containsKey(value(form, "locationId"))) {
            return fail("400", "locationId is error");
        }
        Map<String, String> log = new LinkedHashMap<>();
        log.put("gameId", game.id);
        for (String key : Arrays.asList("channelId", "locationId", "userId", "lv", "vipLv", "serverId")) {
            log.put(key, value(form, key));
        }
        adLogs.add(log);
        return ok("success", "");
    }

    // ---- personal centre ----

    private Map<String, Object> userDetail(Game game, Map<String, String> form) {
        Account account = accountById(value(form, "userId"));
        if (account == null) {
            return fail("400", "userId does not exist");
        }
        return ok("success", obj("userId", account.userId, "username", account.username,
                "nickname", account.nickname, "coin", String.valueOf(account.coins), "head_icon", account.headIcon,
                "email", account.email, "phone", account.phone, "truename", account.truename,
                "idcode", account.idcode, "born", account.born,
                "isvisitor", account.sourceType.equals("visitor") ? "0" : "1",
                "questionnairestatus", questionnaireStatus(game, account.userId), "sourceType", account.sourceType));
    }

    private Account accountById(String userId) {
        List<Account> all = new ArrayList<>(accounts.values());
        all.addAll(visitors.values());
        all.addAll(openIds.values());
        for (Account account : all) {
            if (account.userId.equals(userId)) {
                return account;
            }
        }
        return null;
    }

    /**
     * Shows every part of the centre's header (type1 to type6 "0") and every menu button, type 1
     * to 12, each with its icon; the screen control (11) also with its screen-off icon.
     */
    private Map<String, Object> indexButtons(Game game, Map<String, String> form) {
        List<Object> buttons = new ArrayList<>();
        for (int type = 1; type <= 12; type++) {
            buttons.add(obj("type", String.valueOf(type), "url", "/images/menu" + type + ".png",
                    "curl", type == 11 ? "/images/menu11off.png" : ""));
        }
        return ok("success", obj("type1", "0", "type2", "0", "type3", "0", "type4", "0", "type5", "0",
                "type6", "0", "typearr", buttons));
    }

    // ---- reporting ----

    /**
     * A user entered a server.
     */
    private Map<String, Object> gameStart(Game game, Map<String, String> form) {
        String userId = value(form, "userId");
        if (accountById(userId) == null) {
            return fail("400", "userId does not exist");
        }
        serverEntries.add(userId + " " + value(form, "serverId"));
        return ok("success", "");
    }

    private Map<String, Object> serverInfoCondition(Game game, Map<String, String> form) {
        String registerNum = value(form, "registerNum");
        String onlineNum = value(form, "onlineNum");
        if (!registerNum.matches("\\d+") || !onlineNum.matches("\\d+")) {
            return fail("400", "registerNum and onlineNum are numbers");
        }
        serverCounts.put(value(form, "serverId"), registerNum + " " + onlineNum);
        return ok("success", "");
    }

    /**
     * The servers entered so far, each "userId serverId".
     */
    public synchronized List<String> serverEntries() {
        return new ArrayList<>(serverEntries);
    }

    /**
     * The latest counts reported for the server, "registerNum onlineNum", or null.
     */
    public synchronized String serverCounts(String serverId) {
        return serverCounts.get(serverId);
    }

    /**
     * Gives the word with each banned word in it masked by asterisks, or refuses an empty word and
     * one made of banned words alone.
     */
    private Map<String, Object> checkWord(Game game, Map<String, String> form) {
        String word = value(form, "word");
        String masked = word;
        String rest = word;
        for (String banned : game.bannedWords) {
            masked = masked.replaceAll("(?i)" + Pattern.quote(banned), banned.replaceAll(".", "*"));
            rest = rest.replaceAll("(?i)" + Pattern.quote(banned), "");
        }
        if (rest.trim().isEmpty()) {
            return fail("400", word.trim().isEmpty() ? "word is empty" : "word is banned");
        }
        return ok("success", masked);
    }

    // ---- customer service ----

    /**
     * The choices of the customer-service form: the game's question types and servers.
     */
    private Map<String, Object> serviceSelect(Game game, Map<String, String> form) {
        List<Object> questions = new ArrayList<>();
        for (Map.Entry<String, String> type : game.questionTypes.entrySet()) {
            questions.add(obj("id", type.getKey(), "name", type.getValue()));
        }
        List<Object> servers = new ArrayList<>();
        for (Object server : game.servers) {
            servers.add(obj("id", ((Map<?, ?>) server).get("serverid"), "name", ((Map<?, ?>) server).get("servername")));
        }
        return ok("success", obj("questiontypelist", questions, "serverlist", servers, "gamename", "Game " + game.id));
    }

    private Map<String, Object> contactSwitch(Game game, Map<String, String> form) {
        return ok("success", obj("type", game.contactFields));
    }

    /**
     * Stores the picture sent as the multipart part "images" and gives the URL it is served at.
     */
    private Map<String, Object> uploadImage(Game game, Map<String, String> form) {
        byte[] image = files.get("images");
        if (image == null || image.length == 0) {
            return fail("400", "images is empty");
        }
        String path = "/upload/" + (uploads.size() + 1) + ".png";
        uploads.put(path, image);
        return ok("success", baseUrl + path);
    }

    /**
     * The bytes of a file uploaded to /api/contact/uploadImg, by the URL its reply gave, or null.
     */
    public synchronized byte[] upload(String url) {
        return url.startsWith(baseUrl) ? uploads.get(url.substring(baseUrl.length())) : null;
    }

    /**
     * Files a ticket of the user (a user with no id yet: the device's visitor account) and
     * gives that user's id. The form needs a known question type and server, a phone and an
     * email of the right form when given, and, when the form shows it, a description of 1 to 500
     * characters.
     */
    private Map<String, Object> contactAdd(Game game, Map<String, String> form) {
        String question = game.questionTypes.get(value(form, "serviceq"));
        String serverName = null;
        for (Object server : game.servers) {
            if (((Map<?, ?>) server).get("serverid").equals(value(form, "servicec"))) {
                serverName = (String) ((Map<?, ?>) server).get("servername");
            }
        }
        String phone = value(form, "phone");
        String email = value(form, "email");
        String explain = value(form, "qexplain");
        if (question == null) {
            return fail("400", text("serviceq is error"));
        }
        if (serverName == null) {
            return fail("400", text("servicec is error"));
        }
        if (!phone.isEmpty() && !isPhone(phone)) {
            return fail("400", text("phone is error"));
        }
        if (!email.isEmpty() && !isEmail(email)) {
            return fail("400", text("email is error"));
        }
        if (game.contactFields.contains("5") && explain.isEmpty()) {
            return fail("400", text("q_explain is empty"));
        }
        if (explain.length() > 500) {
            return fail("400", text("q_explain is long"));
        }
        Ticket ticket = new Ticket();
        ticket.id = String.valueOf(tickets.size() + 1);
        ticket.gameId = game.id;
        ticket.userId = value(form, "userId").isEmpty() ? visitor(value(form, "deviceId")).userId : value(form, "userId");
        ticket.question = question;
        ticket.serverId = value(form, "servicec");
        ticket.serverName = serverName;
        ticket.explain = explain;
        ticket.phone = phone;
        ticket.email = email;
        ticket.imageUrl = value(form, "imageUrl");
        ticket.time = now();
        tickets.add(ticket);
        return ok(text("submit success"), ticket.userId);
    }

    /**
     * The user's tickets in the game, the newest first.
     */
    private Map<String, Object> contactList(Game game, Map<String, String> form) {
        List<Object> rows = new ArrayList<>();
        for (Ticket ticket : tickets) {
            if (ticket.gameId.equals(game.id) && ticket.userId.equals(value(form, "userId"))) {
                rows.add(0, ticketRow(ticket));
            }
        }
        return ok("success", rows);
    }

    private Map<String, Object> contactDetail(Game game, Map<String, String> form) {
        Ticket ticket = ticket(game, value(form, "contactId"));
        if (ticket == null) {
            return fail("400", "contactId is error");
        }
        return ok("success", obj("contactdetail", ticketRow(ticket), "contactlog", ticket.log));
    }

    /**
     * Adds the user's message to the ticket's conversation.
     */
    private Map<String, Object> submitContact(Game game, Map<String, String> form) {
        Ticket ticket = ticket(game, value(form, "contactId"));
        if (ticket == null) {
            return fail("400", "contactId is error");
        }
        if (value(form, "saytext").isEmpty()) {
            return fail("400", "saytext is empty");
        }
        ticket.log.add(obj("id", String.valueOf(ticket.log.size() + 1), "pid", ticket.id, "title", ticket.question,
                "saytext", value(form, "saytext"), "saytime", now(), "userid", ticket.userId, "gameid", ticket.gameId));
        return ok(text("submit success"), "");
    }

    private Ticket ticket(Game game, String id) {
        for (Ticket ticket : tickets) {
            if (ticket.id.equals(id) && ticket.gameId.equals(game.id)) {
                return ticket;
            }
        }
        return null;
    }

    /**
     * A ticket as the lists show it: its status is 1, waiting for an answer (havereadid, with its
     * text haveread), as no one answers here; its picture is the accessory.
     */
    private static Map<String, Object> ticketRow(Ticket ticket) {
        return obj("id", ticket.id, "pid", "0", "title", ticket.question, "saytext", ticket.explain,
                "mycall", ticket.phone, "email", ticket.email, "saytime", ticket.time, "userid", ticket.userId,
                "gameid", ticket.gameId, "serverid", ticket.serverId, "servername", ticket.serverName,
                "accessory", ticket.imageUrl, "havereadid", "1", "haveread", text("haveread1"));
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }

    // ---- notice board and FAQ ----

    /**
     * listType "1" lists every notice, newest first; "2" to "5" the notices of kind 1 to 4. The
     * slideshow holds the notices with a banner image.
     */
    private Map<String, Object> noticeList(Game game, Map<String, String> form) {
        String listType = value(form, "listType");
        List<Object> list = new ArrayList<>();
        List<Object> slideshow = new ArrayList<>();
        for (int i = game.boardNotices.size() - 1; i >= 0; i--) {
            String[] notice = game.boardNotices.get(i);
            Map<String, Object> item = obj("notice_id", String.valueOf(i + 1), "notice_title", notice[1],
                    "notice_content", notice[2], "type", notice[0], "gameid", game.id, "noticetype", notice[0],
                    "addtime", notice[3], "imgurl", notice[4]);
            if (listType.equals("1") || listType.equals(String.valueOf(Integer.parseInt(notice[0]) + 1))) {
                list.add(item);
            }
            if (!notice[4].isEmpty()) {
                slideshow.add(item);
            }
        }
        return ok("success", obj("noticelist", list, "slideshowlist", slideshow));
    }

    private Map<String, Object> faqList(Game game, Map<String, String> form) {
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < game.faqs.size(); i++) {
            list.add(faq(game, i));
        }
        return ok("success", list);
    }

    private Map<String, Object> faqDetail(Game game, Map<String, String> form) {
        String faqId = value(form, "faqId");
        for (int i = 0; i < game.faqs.size(); i++) {
            if (faqId.equals(String.valueOf(i + 1))) {
                return ok("success", faq(game, i));
            }
        }
        return fail("400", "faqId " + faqId + " does not exist");
    }

    private static Map<String, Object> faq(Game game, int index) {
        String[] faq = game.faqs.get(index);
        return obj("faqId", String.valueOf(index + 1), "title", faq[0], "content", faq[1], "addtime", faq[2]);
    }

    // ---- passwords ----

    /**
     * Sends a code for a new password to the account's email (checktype "1") or phone ("2"),
     * which the request must give as the account has it; the mail or SMS is printed on the
     * console. A new code replaces the last one.
     */
    private Map<String, Object> sendCode(Game game, Map<String, String> form) {
        String username = value(form, "ingameUsername");
        if (username.isEmpty()) {
            return fail("400", text("ingameUsername is empty"));
        }
        Account account = accounts.get(username);
        if (account == null) {
            return fail("400", text("ingameUsername not exist"));
        }
        String channel = value(form, "checktype").equals("1") ? "email" : value(form, "checktype").equals("2") ? "phone" : "";
        if (channel.isEmpty()) {
            return fail("400", text("type is empty"));
        }
        String address = value(form, channel);
        if (address.isEmpty()) {
            return fail("400", text(channel + " is empty"));
        }
        if (!address.equals(channel.equals("email") ? account.email : account.phone)) {
            return fail("400", text(channel + " is error"));
        }
        Code code = new Code();
        code.account = account;
        code.value = String.format("%06d", random.nextInt(1000000));
        code.address = address;
        code.madeAt = System.currentTimeMillis();
        codes.put(account.userId, code);
        System.out.println("backend: " + (channel.equals("email") ? "mail" : "SMS") + " to " + address
                + ": your code is " + code.value);
        return ok(text("success"), obj("userId", account.userId));
    }

    /**
     * Sets the new password of the user id with the code last sent for it, once: a forgotten
     * password (editPassword) or a change while logged in (editUserPwd).
     */
    private Map<String, Object> newPassword(Game game, Map<String, String> form) {
        Code code = codes.get(value(form, "userId"));
        if (value(form, "code").isEmpty()) {
            return fail("400", text("code is empty"));
        }
        if (code == null || !code.value.equals(value(form, "code"))) {
            return fail("400", text("code is error"));
        }
        if (System.currentTimeMillis() - code.madeAt > CODE_LIFE_MS) {
            return fail("400", text("code out of date"));
        }
        String problem = passwordProblem(value(form, "ingamePassword"), value(form, "confirmPassword"));
        if (problem != null) {
            return fail("400", text(problem));
        }
        codes.remove(value(form, "userId"));
        code.account.password = value(form, "ingamePassword");
        return ok(text("update success"), "");
    }

    /**
     * The language key of what is wrong with a new password and its confirmation, or null.
     */
    private static String passwordProblem(String password, String confirm) {
        if (password.isEmpty()) {
            return "ingamePassword is empty";
        }
        if (confirm.isEmpty()) {
            return "confirmPassword is empty";
        }
        if (password.length() < 6 || password.length() > 20) {
            return "ingamePassword is incorrectly formatted";
        }
        return confirm.equals(password) ? null : "confirmPassword is error";
    }

    /**
     * The last code sent to that email or phone and not yet used, as its owner reads it; null
     * when there is none.
     */
    public synchronized String codeSentTo(String address) {
        for (Code code : codes.values()) {
            if (code.address.equals(address)) {
                return code.value;
            }
        }
        return null;
    }

    // ---- payment ----

    /**
     * Records that the account passed a charge check on another device just now.
     */
    public synchronized void chargeCheckedOnOtherDevice(String username) {
        chargeDevices.put(accounts.get(username).userId, "other-device");
        chargeTimes.put(accounts.get(username).userId, System.currentTimeMillis());
    }

    /**
     * Status "0" lets the user charge on this device; a charge check that passed on another device
     * in the last 24 hours refuses it (status "1").
     */
    private Map<String, Object> checkOtherPlaceCharge(Game game, Map<String, String> form) {
        String userId = value(form, "userId");
        String deviceId = value(form, "deviceId");
        long now = System.currentTimeMillis();
        if (chargeDevices.containsKey(userId) && !chargeDevices.get(userId).equals(deviceId)
                && now - chargeTimes.get(userId) < 24 * 60 * 60 * 1000L) {
            return ok("charged on another device in the last 24 hours", obj("status", "1"));
        }
        chargeDevices.put(userId, deviceId);
        chargeTimes.put(userId, now);
        return ok("success", obj("status", "0"));
    }

    /**
     * Opens an order of the product "id" for the holder of the user token: gives its order id.
     */
    private Map<String, Object> chargeOrder(Game game, Map<String, String> form) {
        return order(game, form, value(form, "id"), orderId -> obj("order_id", orderId));
    }

    /**
     * Opens an order of the product "itemCode" and gives the address of its pay page.
     */
    private Map<String, Object> ingameCharge(Game game, Map<String, String> form) {
        return order(game, form, value(form, "itemCode"), orderId -> page("charge") + "?order_id=" + orderId);
    }

    private Map<String, Object> order(Game game, Map<String, String> form, String productId, Function<String, Object> data) {
        Account buyer = buyer(form);
        if (buyer == null) {
            return fail("400", "userToken is error");
        }
        if (!game.products.containsKey(productId)) {
            return fail("400", "product is error");
        }
        String orderId = String.valueOf(900001 + orders.size());
        orders.put(orderId, new Order(buyer.userId, productId));
        return ok("success", data.apply(orderId));
    }

    private Map<String, Object> rechargeConfig(Game game, Map<String, String> form) {
        List<Object> items = new ArrayList<>();
        for (Product product : game.products.values()) {
            items.add(obj("id", product.id, "money", product.money, "gameid", game.id, "itemcode", product.id,
                    "chargecoin", String.valueOf(product.coins), "image", "/images/" + product.id + ".png"));
        }
        return ok("success", items);
    }

    private Map<String, Object> googleCheckResult(Game game, Map<String, String> form) {
        return credit(game, form, value(form, "productId"), value(form, "token"));
    }

    /**
     * The purchase is the store's purchase data in "content"; its signature is not checked (the
     * stand-in store signs nothing).
     */
    private Map<String, Object> huaweiCheckResult(Game game, Map<String, String> form) {
        try {
            JSONObject purchase = new JSONObject(value(form, "content"));
            if (purchase.optInt("purchaseState", -1) != 0) {
                return fail("400", "purchase is not paid");
            }
            return credit(game, form, purchase.optString("productId"), purchase.optString("purchaseToken"));
        } catch (JSONException e) {
            return fail("400", "content is error");
        }
    }

    /**
     * Credits a purchase to the holder of the user token: the product must be the game's and its
     * purchase token new; a game item (chargetype "2") pays its open order of that product.
     */
    private Map<String, Object> credit(Game game, Map<String, String> form, String productId, String purchaseToken) {
        Account buyer = buyer(form);
        if (buyer == null) {
            return fail("400", "userToken is error");
        }
        Product product = game.products.get(productId);
        if (product == null) {
            return fail("400", "product is error");
        }
        if (purchaseToken.isEmpty() || purchaseTokens.contains(purchaseToken)) {
            return fail("400", "purchase token is used");
        }
        if (value(form, "chargetype").equals("2")) {
            Order order = orders.get(value(form, "order_id"));
            if (order == null || order.paid || !order.userId.equals(buyer.userId) || !order.productId.equals(productId)) {
                return fail("400", "order is error");
            }
            order.paid = true;
        }
        purchaseTokens.add(purchaseToken);
        buyer.coins += product.coins;
        return ok(text("success"), obj("coin", String.valueOf(buyer.coins)));
    }

    /**
     * The account whose token is userToken, when its id is userId.
     */
    private Account buyer(Map<String, String> form) {
        Account account = tokens.get(value(form, "userToken"));
        return account != null && account.userId.equals(value(form, "userId")) ? account : null;
    }

    // ---- share ----

    /**
     * The places the personal centre offers to share to: Twitter (type "3").
     */
    private Map<String, Object> shareSwitch(Game game, Map<String, String> form) {
        return ok("success", Arrays.asList(obj("type", "3", "url", "/images/share3.png")));
    }

    /**
     * The content and award of the share named by shareId; with none (the personal centre) the
     * game's first share. An unknown share id is refused.
     */
    private Map<String, Object> shareInfo(Game game, Map<String, String> form) {
        String shareId = value(form, "shareId");
        if (shareId.isEmpty() && !game.shares.isEmpty()) {
            shareId = game.shares.keySet().iterator().next();
        }
        String[] share = game.shares.get(shareId);
        if (share == null) {
            return fail("400", "shareId is error");
        }
        return ok("success", obj("shareId", shareId, "content", share[0], "award", share[1]));
    }

    /**
     * Keeps a user's share with the fields sent: from the personal centre (userShareDo: server,
     * content, status) or the game (userShareLog: also share id and award).
     */
    private Map<String, Object> shareLog(Game game, Map<String, String> form) {
        if (accountById(value(form, "userId")) == null) {
            return fail("400", "userId does not exist");
        }
        Map<String, String> log = new LinkedHashMap<>();
        log.put("gameId", game.id);
        for (String key : Arrays.asList("userId", "serverId", "shareId", "shareContent", "shareAward", "shareStatus")) {
            if (form.containsKey(key)) {
                log.put(key, form.get(key));
            }
        }
        shareLogs.add(log);
        return ok("success", "");
    }

    /**
     * The shares kept so far, each with the game's id and the fields of the request.
     */
    public synchronized List<Map<String, String>> shareLogs() {
        return new ArrayList<>(shareLogs);
    }

    // ---- questionnaire and rewards ----

    private static Map<String, Object> question(String question, String type, String required, String limit,
                                                String isReason, String... options) {
        List<Object> content = new ArrayList<>();
        for (int i = 0; i < options.length; i++) {
            content.add(obj("id", String.valueOf(i + 1), "name", options[i], "select", "0"));
        }
        return obj("question", question, "type", type, "required", required, "remark", "", "reason", "",
                "limit", limit, "target", "", "isreason", isReason, "content", content);
    }

    private static Map<String, Object> giftCode(String id, String code, String title, String name, String endTime) {
        return obj("giftcodeid", id, "code", code, "title", title, "name", name,
                "start_time", "2024-01-01 00:00:00", "end_time", endTime);
    }

    /**
     * "1" once the user has answered the game's questionnaire, else "0".
     */
    private String questionnaireStatus(Game game, String userId) {
        return questAnswers.containsKey(game.id + " " + userId) ? "1" : "0";
    }

    private Map<String, Object> quest(Game game, Map<String, String> form) {
        return ok("success", obj("type", game.quest));
    }

    /**
     * Keeps a user's answers (answerlist, one entry a question) to the game's questionnaire; a
     * user answers it once.
     */
    private Map<String, Object> addQuest(Game game, Map<String, String> form) {
        String userId = value(form, "userId");
        if (accountById(userId) == null) {
            return fail("400", "userId does not exist");
        }
        if (!game.quest.get("voteid").equals(value(form, "voteId"))) {
            return fail("400", "voteId does not exist");
        }
        if (questionnaireStatus(game, userId).equals("1")) {
            return fail("400", text("submitted"));
        }
        try {
            if (new JSONArray(value(form, "answerlist")).length() != ((List<?>) game.quest.get("votetext")).size()) {
                return fail("400", "answerlist does not answer each question");
            }
        } catch (JSONException e) {
            return fail("400", "answerlist is no list");
        }
        questAnswers.put(game.id + " " + userId, value(form, "answerlist"));
        return ok(text("submit success"), value(form, "voteId"));
    }

    /**
     * The answers the user gave to the game's questionnaire, or null.
     */
    public synchronized String questAnswers(String gameId, String userId) {
        return questAnswers.get(gameId + " " + userId);
    }

    /**
     * The user's rewards: the game's gift codes that the user has not deleted, each with its
     * status (is_use): "0" to use, "1" used (on serverid), "2" out of date.
     */
    private Map<String, Object> rewards(Game game, Map<String, String> form) {
        String userId = value(form, "userId");
        if (accountById(userId) == null) {
            return fail("400", "userId does not exist");
        }
        List<Object> rewards = new ArrayList<>();
        for (Map<String, Object> gift : game.giftCodes) {
            String key = game.id + " " + userId + " " + gift.get("giftcodeid");
            if (!deletedCodes.contains(key)) {
                rewards.add(obj("id", userId + "-" + gift.get("giftcodeid"), "userid", userId, "gameid", game.id,
                        "giftcodeid", gift.get("giftcodeid"), "title", gift.get("title"), "name", gift.get("name"),
                        "start_time", gift.get("start_time"), "end_time", gift.get("end_time"),
                        "serverid", usedCodes.getOrDefault(key, ""),
                        "is_use", usedCodes.containsKey(key) ? "1" : outOfDate(gift) ? "2" : "0"));
            }
        }
        return ok("success", rewards);
    }

    private static boolean outOfDate(Map<String, Object> gift) {
        return now().compareTo((String) gift.get("end_time")) > 0;
    }

    private static Map<String, Object> findGiftCode(Game game, String key, String value) {
        for (Map<String, Object> gift : game.giftCodes) {
            if (gift.get(key).equals(value)) {
                return gift;
            }
        }
        return null;
    }

    private Map<String, Object> useActivationCode(Game game, Map<String, String> form) {
        return use(game, value(form, "userId"), findGiftCode(game, "giftcodeid", value(form, "giftcodeId")), value(form, "serverId"));
    }

    /**
     * The code typed on the web reward centre.
     */
    private Map<String, Object> cashRewards(Game game, Map<String, String> form) {
        if (value(form, "code").isEmpty()) {
            return fail("400", text("code is empty"));
        }
        return use(game, value(form, "userId"), findGiftCode(game, "code", value(form, "code")), "");
    }

    /**
     * Uses the user's gift code on the server, or refuses an unknown, used, deleted or out of date
     * one with its reason.
     */
    private Map<String, Object> use(Game game, String userId, Map<String, Object> gift, String serverId) {
        if (accountById(userId) == null) {
            return fail("400", "userId does not exist");
        }
        if (gift == null) {
            return fail("400", text("code is error"));
        }
        String key = game.id + " " + userId + " " + gift.get("giftcodeid");
        if (usedCodes.containsKey(key) || deletedCodes.contains(key)) {
            return fail("400", "Code is used");
        }
        if (outOfDate(gift)) {
            return fail("400", text("code out of date"));
        }
        usedCodes.put(key, serverId);
        return ok(text("success"), "");
    }

    /**
     * The server the user used the gift code on ("" on the web), or null when unused.
     */
    public synchronized String codeUsedOn(String gameId, String userId, String giftCodeId) {
        return usedCodes.get(gameId + " " + userId + " " + giftCodeId);
    }

    private Map<String, Object> deleteActivationCode(Game game, Map<String, String> form) {
        String key = game.id + " " + value(form, "userId") + " " + value(form, "giftcodeId");
        if (findGiftCode(game, "giftcodeid", value(form, "giftcodeId")) == null || deletedCodes.contains(key)) {
            return fail("400", text("code is error"));
        }
        deletedCodes.add(key);
        return ok(text("success"), "");
    }

    // ---- profile and binding ----

    /**
     * Shows every row of the profile editor: 1 head, 2 nickname, 3 real name, 4 ID number,
     * 5 birthday, 6 phone, 7 email.
     */
    private Map<String, Object> userInfoSwitch(Game game, Map<String, String> form) {
        return ok("success", obj("type", Arrays.asList(1, 2, 3, 4, 5, 6, 7)));
    }

    /**
     * Saves the user's profile: a nickname of 3 to 30 characters, an ID number of 17 digits and a
     * digit or X, an email and a phone number of their form, each but the nickname may be empty;
     * a non-empty imageUrl becomes the head icon. The first save earns an award of 10 coins.
     */
    private Map<String, Object> editUserInfo(Game game, Map<String, String> form) {
        Account account = accountById(value(form, "userId"));
        if (account == null) {
            return fail("400", "userId does not exist");
        }
        String nickname = value(form, "nickname");
        String idcode = value(form, "idcode");
        if (nickname.length() < 3 || nickname.length() > 30) {
            return fail("400", text("nickname length 3-30"));
        }
        if (!idcode.isEmpty() && !idcode.matches("[0-9]{17}[0-9Xx]")) {
            return fail("400", text("idcode is error"));
        }
        if (!value(form, "email").isEmpty() && !isEmail(value(form, "email"))) {
            return fail("400", text("email is error"));
        }
        if (!value(form, "phone").isEmpty() && !isPhone(value(form, "phone"))) {
            return fail("400", text("phone is error"));
        }
        account.nickname = nickname;
        account.truename = value(form, "truename");
        account.idcode = idcode;
        account.born = value(form, "born");
        account.email = value(form, "email");
        account.phone = value(form, "phone");
        if (!value(form, "imageUrl").isEmpty()) {
            account.headIcon = value(form, "imageUrl");
        }
        String award = "";
        if (!account.profileAwarded) {
            account.profileAwarded = true;
            account.coins += 10;
            award = "10";
        }
        return ok(text("update success"), obj("award", award));
    }

    /**
     * The ways the native bind screen offers: 9 an ingame account, 10 Huawei, 3 Twitter, 7 Google.
     */
    private Map<String, Object> bindTypes(Game game, Map<String, String> form) {
        List<Object> types = new ArrayList<>();
        for (String type : Arrays.asList("9", "10", "3", "7")) {
            types.add(obj("url", "/images/bind" + type + ".png", "type", type, "jumpurl", ""));
        }
        return ok("success", types);
    }

    /**
     * Links the third-party account (target:uid) to the user's account, which then logs in with
     * it too; a visitor stops being one. A third-party account linked to any account is refused.
     */
    private Map<String, Object> bindOpenId(Map<String, String> form, String openId, Account linked) {
        Account account = accountById(value(form, "userId"));
        if (account == null) {
            return fail("400", "userId does not exist");
        }
        if (linked != null) {
            return fail("400", text("Is binding"));
        }
        openIds.put(openId, account);
        if (visitors.values().remove(account)) {
            account.sourceType = openId.substring(0, openId.indexOf(':'));
        }
        return bound(account);
    }

    /**
     * Binds the user's account to an ingame account: isNew "0" makes it one, with a new name, a
     * confirmed password and the optional email and phone as a registration has them; isNew "1"
     * gives the user an existing ingame account in its place. A taken name, or an account that
     * already has a name, is refused.
     */
    private Map<String, Object> bindUser(Game game, Map<String, String> form) {
        Account account = accountById(value(form, "userId"));
        if (account == null) {
            return fail("400", "userId does not exist");
        }
        String username = value(form, "ingameUsername");
        if (value(form, "isNew").equals("1")) {
            Account existing = accounts.get(username);
            if (existing == null) {
                return fail("400", text("ingameUsername not exist"));
            }
            if (!existing.password.equals(value(form, "ingamePassword"))) {
                return fail("400", text("ingamePassword is error"));
            }
            // A visitor's account is left behind: the device's next visitor login makes a new one.
            visitors.values().remove(account);
            return bound(existing);
        }
        if (account.password != null) {
            return fail("400", text("username is bind"));
        }
        String problem = newAccountProblem(form);
        if (problem != null) {
            return fail("400", text(problem));
        }
        if (visitors.values().remove(account)) {
            account.sourceType = "ingame";
        }
        if (account.nickname.equals(account.username)) {
            account.nickname = username;
        }
        account.username = username;
        account.password = value(form, "ingamePassword");
        account.email = value(form, "email");
        account.phone = value(form, "phone");
        accounts.put(username, account);
        return bound(account);
    }

    /**
     * The reply to a bind: the user data of the account, with a new token.
     */
    private Map<String, Object> bound(Account account) {
        Map<String, Object> reply = loggedIn(account, false);
        reply.put("msg", text("success"));
        return reply;
    }

    // ---- helpers ----

    private String page(String name) {
        return baseUrl + "/h5/" + name + ".html";
    }

    /**
     * The English text of a language key, formed from its name: "forgetPassword" gives
     * "Forget password", "ingamePassword is error" gives "Ingame password is error".
     */
    static String text(String key) {
        if (TEMPLATES.containsKey(key)) {
            return TEMPLATES.get(key);
        }
        String words = key.replace('_', ' ').replaceAll("([a-z])([A-Z0-9])", "$1 $2").toLowerCase(Locale.ROOT);
        return Character.toUpperCase(words.charAt(0)) + words.substring(1);
    }

    /**
     * The signature SignUtils puts in checkParamToken.
     */
    static String sign(Map<String, String> form, String secret) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(form).entrySet()) {
            if (!entry.getKey().equals("checkParamToken")) {
                if (text.length() > 0) {
                    text.append('&');
                }
                text.append(entry.getKey()).append('=').append(entry.getValue());
            }
        }
        text.append(secret);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean isEmail(String text) {
        return text.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    }

    private static boolean isPhone(String text) {
        return text.matches("\\+?[0-9]{7,15}");
    }

    private static String value(Map<String, String> form, String key) {
        String value = form.get(key);
        return value == null ? "" : value;
    }

    private static Map<String, Object> ok(String msg, Object data) {
        return obj("code", "200", "msg", msg, "data", data);
    }

    private static Map<String, Object> fail(String code, String msg) {
        return obj("code", code, "msg", msg);
    }

    private static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static void parseForm(String text, Map<String, String> form) throws UnsupportedEncodingException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    /**
     * Reads the fields of a multipart/form-data body into the form, its files into files.
     */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> form, Map<String, byte[]> files) {
        Pattern name = Pattern.compile("; name=\"([^\"]*)\"");
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + boundary))) {
            int headersEnd = part.indexOf("\r\n\r\n");
            Matcher matcher = name.matcher(part);
            if (headersEnd < 0 || !matcher.find() || matcher.start() > headersEnd) {
                continue;
            }
            byte[] content = part.substring(headersEnd + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            if (part.substring(0, headersEnd).contains("filename=")) {
                files.put(matcher.group(1), content);
            } else {
                form.put(matcher.group(1), new String(content, StandardCharsets.UTF_8));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * Writes maps, lists, strings, numbers and booleans as JSON.
     */
    static String json(Object value) {
        StringBuilder out = new StringBuilder();
        writeJson(out, value);
        return out.toString();
    }

    private static void writeJson(StringBuilder out, Object value) {
        if (value == null) {
            out.append("null");
        } else if (value instanceof Map) {
            out.append('{');
            String separator = "";
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                out.append(separator);
                writeJson(out, String.valueOf(entry.getKey()));
                out.append(':');
                writeJson(out, entry.getValue());
                separator = ",";
            }
            out.append('}');
        } else if (value instanceof List) {
            out.append('[');
            String separator = "";
            for (Object item : (List<?>) value) {
                out.append(separator);
                writeJson(out, item);
                separator = ",";
            }
            out.append(']');
        } else if (value instanceof Number || value instanceof Boolean) {
            out.append(value);
        } else {
            out.append('"');
            for (char c : value.toString().toCharArray()) {
                if (c == '"' || c == '\\') {
                    out.append('\\').append(c);
                } else if (c < 0x20) {
                    out.append(String.format("\\u%04x", (int) c));
                } else {
                    out.append(c);
                }
            }
            out.append('"');
        }
    }
}
