// Stand-in for the app's server: answers the app's calls from an in-memory store filled from data.json.
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

/**
 * Every call is a POST of {"name": "Area-operation", "param": [{...}]} to the root, answered with
 * {"status": 200, "result": ...} or HTTP 417 {"status": 417, "result": "message"}. A GET of a file
 * name serves that image from the data file's folder. Calls run one at a time on the server thread.
 */
public class ApiServer {

    public static final String DATA_FILE = "stubs/server/stub/server/data.json";
    public static final int DEFAULT_PORT = 8088;
    public static final int PAGE_SIZE = 20;

    private static final long TOKEN_LIFE_MS = 24L * 60 * 60 * 1000;
    private static final String EXPIRED = "Expired token";
    private static final String SAVED = "اطلاعات با موفقیت ثبت شد.";
    private static final String NOT_FOUND = "اطلاعات مورد نظر یافت نشد.";
    private static final String MANAGER_ONLY = "این عملیات فقط برای مدیر ساختمان مجاز است.";
    private static final String BAD_REQUEST = "درخواست نامعتبر است.";
    private static final Map<String, String> CALC_WAYS = Map.of(
            "Equal", "مساوی بین واحدها",
            "People", "بر اساس تعداد نفرات",
            "Area", "بر اساس متراژ واحدها",
            "Parking", "بر اساس تعداد پارکینگ",
            "Storage", "بر اساس تعداد انبار");
    private static final String[] PAY_METHODS = {"پرداخت نشده", "از صندوق ساختمان", "پرداخت دستی"};

    /** The newest app version; the bulletin offers an update when it differs from the app's. */
    private volatile String version;

    private final HttpServer http;
    private final Path dir;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final JSONObject menu;
    private final List<JSONObject> buildings, members, costTitles, years, adverts;
    private final List<JSONObject> notices = new ArrayList<>(), polls = new ArrayList<>(),
            answers = new ArrayList<>(), messages = new ArrayList<>(), history = new ArrayList<>(),
            costs = new ArrayList<>(), funds = new ArrayList<>(), statements = new ArrayList<>(),
            debts = new ArrayList<>(), calcRows = new ArrayList<>(), notifications = new ArrayList<>();
    private long lastId;

    private record Session(String mobile, String buildingId, long expires) { }

    /** A refusal: answered with HTTP 417 and the message. */
    private static final class Refusal extends RuntimeException {
        Refusal(String message) {
            super(message);
        }
    }

    private ApiServer(int port, Path dataFile) throws IOException, JSONException {
        JSONObject data = new JSONObject(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8));
        dir = dataFile.toAbsolutePath().getParent();
        version = data.optString("version");
        menu = data.optJSONObject("menu");
        buildings = rows(data, "buildings");
        members = rows(data, "members");
        costTitles = rows(data, "cost_titles");
        years = rows(data, "years");
        adverts = rows(data, "adverts");
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts on the port (0 picks a free one) with the data file under the working directory. */
    public static ApiServer start(int port) {
        return start(port, Paths.get(DATA_FILE));
    }

    public static ApiServer start(int port, Path dataFile) {
        try {
            return new ApiServer(port, dataFile);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (JSONException e) {
            throw new IllegalStateException(dataFile + ": " + e.getMessage(), e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The sign-in code last sent to the mobile, or null once it has been used. */
    public String codeFor(String mobile) {
        return codes.get(mobile);
    }

    /** Sets the version the bulletin reports (data.json ships the app's own, "1.0"). */
    public void setVersion(String version) {
        this.version = version;
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        ApiServer server = args.length > 1 ? start(port, Paths.get(args[1])) : start(port);
        System.out.println("Server stand-in listening on http://127.0.0.1:" + server.port() + "/");
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            if (ex.getRequestMethod().equals("GET")) {
                serveFile(ex);
                return;
            }
            int status = 200;
            Object result;
            try {
                JSONObject request = new JSONObject(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                JSONArray param = request.optJSONArray("param");
                JSONObject p = param != null && param.optJSONObject(0) != null ? param.optJSONObject(0) : new JSONObject();
                String token = String.valueOf(ex.getRequestHeaders().getFirst("Authorization")).replaceFirst("^Bearer ", "");
                result = call(request.optString("name"), p, token);
            } catch (Refusal r) {
                status = 417;
                result = r.getMessage();
            } catch (JSONException e) {
                status = 417;
                result = BAD_REQUEST;
            } catch (RuntimeException e) {
                e.printStackTrace();
                status = 417;
                result = BAD_REQUEST;
            }
            byte[] body = row("status", status, "result", result).toString().getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(status, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private void serveFile(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring(1);
        Path file = dir.resolve(name);
        if (!name.matches("[\\w.-]+\\.png") || !Files.isRegularFile(file)) {
            ex.sendResponseHeaders(404, -1);
            return;
        }
        byte[] body = Files.readAllBytes(file);
        ex.getResponseHeaders().set("Content-Type", "image/png");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    // ---- calls ----

    private Object call(String name, JSONObject p, String token) {
        if (name.equals("Authentication-sendIncomeCode")) return sendCode(str(p, "mobile"));
        if (name.equals("Authentication-validateIncomeCode")) return validateCode(str(p, "mobile"), str(p, "code"));
        Session s = sessions.get(token);
        JSONObject me = s == null || s.expires() < System.currentTimeMillis() ? null : member(s.buildingId(), s.mobile());
        if (me == null) throw new Refusal(EXPIRED);
        String b = s.buildingId();
        switch (name) {
            case "Authentication-generateTokenWhenChangeBuilding":
                return signIn(s.mobile(), str(p, "building_id"));
            case "Profiles-getAccessBuildingItems":
                return accessBuildings(me, p);
            case "Profiles-getProfileItems":
                return profileItems(me);
            case "Profiles-getUserSetting":
                return items(pick(List.of(building(b)), "fund_neg", "debtor_list"));
            case "Profiles-saveUserSetting":
                manager(me);
                set(building(b), "fund_neg", flag(p, "fund_neg"));
                set(building(b), "debtor_list", flag(p, "debt"));
                return SAVED;
            case "Notify-getNotifyItemsCount":
                return notifyCount(me);
            case "Notify-getNotifyItems":
                return items(pick(unread(me, t -> true), "id", "title", "refrence_table", "refrence_id"));
            case "Notify-setNotifyItemsRead":
                List<String> tables = List.of(str(p, "refrence_table").split(";"));
                unread(me, tables::contains).forEach(n -> set(n, "read", "1"));
                return "";
            case "Announcements-getSummaryAnnouncements":
                return announcements(b, p);
            case "Announcements-getAdvertisementDetailes":
                JSONObject adv = find(adverts, a -> str(a, "id").equals(id(str(p, "adv_id"))));
                return row("adv", pick(List.of(adv), "img_url", "name", "family", "content", "services", "con_tel", "con_mobile", "web_site"));
            case "Polls-savePollStatus":
                return savePollAnswer(me, p);
            case "Polls-getPersonPollResult":
                String pollId = str(poll(b, str(p, "poll_id")), "id");
                List<JSONObject> own = where(answers, a -> str(a, "poll_id").equals(pollId) && same(a, "mobile_no", me, "phone_no"));
                if (own.isEmpty()) throw new Refusal("شما هنوز در این نظرسنجی شرکت نکرده اید.");
                return items(pick(own, "answer", "description"));
            case "Polls-getPollResultMaster":
                return pollSummaries(b, p);
            case "Polls-saveNewPoll":
                return saveNewPoll(me, p);
            case "Polls-getPollResult":
                String rowId = str(poll(b, str(p, "row_id")), "id");
                return items(page(where(answers, a -> str(a, "poll_id").equals(rowId)), p, "mobile_no", "reg_name", "answer", "description", "reg_date"));
            case "Notice-getNotice":
                boolean all = isManager(me);
                return items(page(where(notices, n -> inBuilding(n, b) && (all || str(n, "status").equals("Released"))), p,
                        "id", "title", "content", "reg_date", "reg_name", "status"));
            case "Notice-insertNotice":
                manager(me);
                notices.add(0, row("id", nextId(), "t", lastId, "building_id", b, "title", str(p, "title"), "content", str(p, "content"),
                        "reg_date", now(), "reg_name", fullName(me), "status", "Registered"));
                return SAVED;
            case "Notice-changeStatus":
                return changeNoticeStatus(me, p);
            case "Notice-deleteNotice":
                manager(me);
                notices.remove(notice(b, str(p, "id")));
                return SAVED;
            case "ManagerMessage-getManagerMSGItems":
                return managerMessages(me, p);
            case "ManagerMessage-saveManagerMsg":
                String messageId = nextId();
                messages.add(0, row("id", messageId, "building_id", b, "title", str(p, "title"), "content", str(p, "content"),
                        "building_name", str(building(b), "building_name"), "read_date", "", "reg_user_name", fullName(me),
                        "reg_user", str(me, "phone_no"), "reg_date", now()));
                notifyMembers(b, "manager_message_tbl", messageId, str(p, "title"), ApiServer::isManager, me);
                return SAVED;
            case "ManagerHistory-getCurrentManager":
                return row("manager", pick(where(members, m -> inBuilding(m, b) && isManager(m)), "phone_no", "name", "family"));
            case "ManagerHistory-getHistoryItems":
                return items(pick(where(history, h -> inBuilding(h, b)), "building_name", "old_manager", "new_manager", "reg_date", "description"));
            case "ManagerHistory-getPersonOfBuilding":
                JSONArray persons = new JSONArray();
                for (JSONObject m : where(members, m -> inBuilding(m, b) && active(m) && !isManager(m)))
                    persons.put(row("phone_no", str(m, "phone_no"), "fullName", fullName(m)));
                return items(persons);
            case "ManagerHistory-saveTransferManager":
                return transferManager(me, p);
            case "Costs-getCostLoV":
                return items(page(costTitles, p, "id", "description"));
            case "Costs-getCostAccountingYear":
                return items(page(years, p, "id", "name"));
            case "Costs-insertCosts":
                return insertCost(me, p);
            case "Costs-getCostsSummary":
                return costSummary(b, p);
            case "Costs-changePaymentStatus":
                return payCost(me, p);
            case "Fund-getFunds":
                List<JSONObject> entries = where(funds, f -> inBuilding(f, b));
                return row("items", page(entries, p, "amount", "direction", "comment", "reg_mobile", "reg_date", "cost_title"),
                        "total", String.valueOf(balance(b)));
            case "Fund-saveNewFund":
                manager(me);
                String direction = str(p, "fund_status");
                if (!direction.equals("+") && !direction.equals("-")) throw new Refusal("نوع تراکنش را مشخص نمایید.");
                addFund(me, direction, amount(str(p, "amount")), str(p, "comment"), "");
                return SAVED;
            case "Statements-calculateStatement":
                return calculateStatement(me, p);
            case "Statements-getStatementSetting":
                return row("itemData", page(where(statements, st -> inBuilding(st, b)), p,
                        "title", "amount", "year_id", "period_id", "status", "due_date"));
            case "Statements-deleteStatement":
                manager(me);
                JSONObject deleted = statement(b, str(p, "year_id"), str(p, "period_id"));
                statements.remove(deleted);
                debts.removeIf(d -> str(d, "statement_id").equals(str(deleted, "id")));
                calcRows.removeIf(c -> str(c, "statement_id").equals(str(deleted, "id")));
                return SAVED;
            case "Statements-changeStatementStatus":
                return changeStatementStatus(me, p);
            case "Statements-getStatementSettingDetailes":
                JSONObject st = statement(b, str(p, "year_id"), str(p, "period_id"));
                return row("itemData", debtRows(where(debts, d -> str(d, "statement_id").equals(str(st, "id")))));
            case "Statements-getStatementSettingDebtor":
                return row("itemData", debtRows(where(debts, d -> str(d, "status").equals("Unpaid")
                        && str(statementById(d), "status").equals("Released") && inBuilding(statementById(d), b))));
            case "Statements-changeStatementPaymentStatus":
                manager(me);
                JSONObject paid = statement(b, str(p, "year_id"), str(p, "period_id"));
                set(find(debts, d -> str(d, "statement_id").equals(str(paid, "id")) && str(d, "person_mobile").equals(str(p, "person_mobile"))),
                        "status", "Paid");
                return SAVED;
            case "Statements-getStatementMasterSUM":
                return ownStatements(me, p);
            case "Statements-getStatementDetailes":
                JSONObject detailed = statement(b, str(p, "year_id"), str(p, "month_id"));
                return row("stmDetailes", pick(where(calcRows, c -> str(c, "statement_id").equals(str(detailed, "id"))),
                        "title", "amount", "calc_way", "skip_empty"));
            case "UserProfiles-getUserProfile":
                return userProfiles(me);
            case "UserProfiles-getUserProfileForEdit":
                return items(pick(where(members, m -> inBuilding(m, b) && str(m, "phone_no").equals(str(p, "mobile_no"))),
                        "name", "family", "gender", "unit_no", "people_no", "area", "storage", "parking", "is_empty"));
            case "UserProfiles-saveNewMember":
                return saveMember(me, p);
            case "UserProfiles-updateStatus":
                manager(me);
                JSONObject target = find(members, m -> inBuilding(m, b) && str(m, "phone_no").equals(str(p, "mobile_no")));
                set(target, "status", active(target) ? "0" : "1");
                return SAVED;
            default:
                throw new Refusal(BAD_REQUEST);
        }
    }

    // ---- sign-in ----

    private String sendCode(String mobile) {
        if (where(members, m -> str(m, "phone_no").equals(mobile) && active(m)).isEmpty())
            throw new Refusal("شماره همراه وارد شده در سامانه ثبت نشده است.");
        String code = String.format("%05d", random.nextInt(100000));
        codes.put(mobile, code);
        System.out.println("[SMS] sign-in code for " + mobile + ": " + code);
        return "کد ورود به شماره همراه شما ارسال شد.";
    }

    private JSONObject validateCode(String mobile, String code) {
        if (!code.equals(codes.get(mobile))) throw new Refusal("کد وارد شده صحیح نمی باشد.");
        codes.remove(mobile);
        return signIn(mobile, str(find(members, m -> str(m, "phone_no").equals(mobile) && active(m)), "building_id"));
    }

    /** A new random token for the mobile in the building, with the member's details. */
    private JSONObject signIn(String mobile, String buildingId) {
        JSONObject m = member(buildingId, mobile);
        if (m == null) throw new Refusal("شما عضو این ساختمان نیستید.");
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte x : bytes) token.append(String.format("%02x", x));
        sessions.put(token.toString(), new Session(mobile, buildingId, System.currentTimeMillis() + TOKEN_LIFE_MS));
        JSONObject building = building(buildingId);
        JSONObject info = row("building_id", buildingId, "buil_name", str(building, "building_name"), "validate", str(building, "valid_date"),
                "name", str(m, "name"), "family", str(m, "family"), "type", str(m, "type"));
        return row("token", token.toString(), "user_info", new JSONArray().put(info));
    }

    // ---- profiles and notifications ----

    private JSONObject accessBuildings(JSONObject me, JSONObject p) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject m : where(members, m -> same(m, "phone_no", me) && active(m))) {
            JSONObject building = building(str(m, "building_id"));
            list.add(row("building_id", str(building, "building_id"), "building_name", str(building, "building_name"),
                    "building_address", str(building, "building_address"), "user_type", str(m, "type")));
        }
        return items(page(list, p, "building_id", "building_name", "building_address", "user_type"));
    }

    /** The menu of the member's type; residents get the debtor list only while the setting is on. */
    private JSONObject profileItems(JSONObject me) {
        boolean manager = isManager(me);
        boolean debtorList = str(building(str(me, "building_id")), "debtor_list").equals("1");
        JSONArray source = menu.optJSONArray(manager ? "manager" : "resident");
        JSONArray profiles = new JSONArray();
        for (int i = 0; i < source.length(); i++) {
            JSONObject item = source.optJSONObject(i);
            if (!manager && !debtorList && str(item, "activity_name").equals("StatementPerUnitActivity")) continue;
            profiles.put(row("title", str(item, "title"), "icon", str(item, "icon"), "activity_name", str(item, "activity_name"),
                    "row_no", String.valueOf(profiles.length() + 1)));
        }
        return row("profiles", profiles);
    }

    private JSONObject notifyCount(JSONObject me) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (JSONObject n : unread(me, t -> true)) {
            String table = str(n, "refrence_table");
            counts.merge(table.equals("message_tbl") || table.equals("poll_tbl") ? "main" : table, 1, Integer::sum);
        }
        JSONArray list = new JSONArray();
        counts.forEach((table, count) -> list.put(row("nn", String.valueOf(count), "refrence_table", table)));
        return items(list);
    }

    private List<JSONObject> unread(JSONObject me, Predicate<String> table) {
        return where(notifications, n -> same(n, "building_id", me) && same(n, "mobile", me, "phone_no")
                && str(n, "read").equals("0") && table.test(str(n, "refrence_table")));
    }

    /** One unread notification for each active member of the building that matches, except the sender. */
    private void notifyMembers(String b, String table, String refId, String title, Predicate<JSONObject> to, JSONObject sender) {
        for (JSONObject m : where(members, m -> inBuilding(m, b) && active(m) && m != sender && to.test(m))) {
            notifications.add(row("id", String.format("%012d", Long.parseLong(nextId())), "building_id", b, "mobile", str(m, "phone_no"),
                    "refrence_table", table, "refrence_id", refId, "title", title, "read", "0"));
        }
    }

    // ---- bulletin, notices, polls, messages ----

    private JSONObject announcements(String b, JSONObject p) {
        List<JSONObject> feed = new ArrayList<>();
        for (JSONObject a : adverts)
            feed.add(row("id", "ADV" + str(a, "id"), "t", 0, "title", str(a, "title"), "content", str(a, "content"),
                    "img_url", str(a, "img_url"), "p_reg_date", str(a, "reg_date")));
        for (JSONObject n : where(notices, n -> inBuilding(n, b) && str(n, "status").equals("Released")))
            feed.add(row("id", "MSG" + str(n, "id"), "t", n.optLong("t"), "title", str(n, "title"), "content", str(n, "content"),
                    "img_url", "", "p_reg_date", str(n, "reg_date")));
        for (JSONObject q : where(polls, q -> inBuilding(q, b)))
            feed.add(row("id", "POL" + str(q, "id"), "t", q.optLong("t"), "title", str(q, "title"), "content", str(q, "content"),
                    "img_url", "", "p_reg_date", str(q, "reg_date")));
        feed.sort((x, y) -> Long.compare(y.optLong("t"), x.optLong("t")));
        return row("announcements", page(feed, p, "id", "title", "content", "img_url", "p_reg_date"), "ver", version);
    }

    private String changeNoticeStatus(JSONObject me, JSONObject p) {
        manager(me);
        String b = str(me, "building_id");
        JSONObject n = notice(b, str(p, "id"));
        String status = str(p, "status");
        if (!status.equals("Released") && !status.equals("Cancelled")) throw new Refusal(BAD_REQUEST);
        if (status.equals("Released") && !str(n, "status").equals("Released")) {
            set(n, "t", Long.parseLong(nextId()));
            notifyMembers(b, "message_tbl", str(n, "id"), str(n, "title"), m -> true, me);
        }
        set(n, "status", status);
        return SAVED;
    }

    private String saveNewPoll(JSONObject me, JSONObject p) {
        manager(me);
        String b = str(me, "building_id");
        String id = nextId();
        polls.add(0, row("id", id, "t", lastId, "building_id", b, "title", str(p, "title"), "content", str(p, "content"),
                "valid_date", str(p, "valid_date"), "reg_date", now()));
        notifyMembers(b, "poll_tbl", id, str(p, "title"), m -> true, me);
        return SAVED;
    }

    private String savePollAnswer(JSONObject me, JSONObject p) {
        String pollId = str(poll(str(me, "building_id"), str(p, "pollId")), "id");
        String answer = str(p, "pollStatus");
        if (!List.of("Agree", "Conditional", "disAgree").contains(answer)) throw new Refusal(BAD_REQUEST);
        answers.removeIf(a -> str(a, "poll_id").equals(pollId) && same(a, "mobile_no", me, "phone_no"));
        answers.add(0, row("poll_id", pollId, "mobile_no", str(me, "phone_no"), "reg_name", fullName(me), "answer", answer,
                "description", str(p, "pollText"), "reg_date", now()));
        return SAVED;
    }

    private JSONObject pollSummaries(String b, JSONObject p) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject q : where(polls, q -> inBuilding(q, b))) {
            List<JSONObject> given = where(answers, a -> same(a, "poll_id", q, "id"));
            list.add(row("id", "POL" + str(q, "id"), "title", str(q, "title"), "reg_date", str(q, "reg_date"),
                    "valid_date", str(q, "valid_date"), "total_ans", String.valueOf(given.size()),
                    "total_agree", count(given, "Agree"), "total_disagree", count(given, "disAgree"),
                    "total_cond", count(given, "Conditional")));
        }
        return items(page(list, p, "id", "title", "reg_date", "valid_date", "total_ans", "total_agree", "total_disagree", "total_cond"));
    }

    /** A manager sees every message to the management and marks it read; others see their own. */
    private JSONObject managerMessages(JSONObject me, JSONObject p) {
        String b = str(me, "building_id");
        boolean manager = isManager(me);
        List<JSONObject> shown = slice(where(messages, m -> inBuilding(m, b) && (manager || same(m, "reg_user", me, "phone_no"))), p);
        if (manager) shown.stream().filter(m -> str(m, "read_date").isEmpty()).forEach(m -> set(m, "read_date", now()));
        return items(pick(shown, "title", "content", "building_name", "read_date", "reg_user_name", "reg_user", "reg_date"));
    }

    private String transferManager(JSONObject me, JSONObject p) {
        manager(me);
        String b = str(me, "building_id");
        JSONObject next = member(b, str(p, "to_mobile_no"));
        if (next == null || next == me || !active(next)) throw new Refusal(NOT_FOUND);
        set(next, "type", "MR");
        set(me, "type", "R");
        history.add(0, row("building_id", b, "building_name", str(building(b), "building_name"), "old_manager", fullName(me),
                "new_manager", fullName(next), "reg_date", now(), "description", str(p, "description")));
        return SAVED;
    }

    // ---- costs and fund ----

    private String insertCost(JSONObject me, JSONObject p) {
        manager(me);
        String b = str(me, "building_id");
        long amount = amount(str(p, "amount"));
        if (!CALC_WAYS.containsKey(str(p, "allocated_method"))) throw new Refusal("نحوه محاسبه هزینه را انتخاب نمایید.");
        String id = nextId();
        costs.add(0, row("row_id", id, "building_id", b, "title_id", str(p, "title_id"), "title", str(p, "title"),
                "description", str(p, "description"), "year", str(p, "year"), "month_id", str(p, "month_id"),
                "amount", String.valueOf(amount), "allocated_method", str(p, "allocated_method"), "pay_status", "0"));
        notifyMembers(b, "cost_tbl", id, str(p, "title"), m -> true, me);
        return SAVED;
    }

    private JSONObject costSummary(String b, JSONObject p) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject c : where(costs, c -> inBuilding(c, b)))
            list.add(row("row_id", str(c, "row_id"), "title", str(c, "title"), "year", str(c, "year"), "month_id", str(c, "month_id"),
                    "amount", str(c, "amount"), "pay_method", PAY_METHODS[Integer.parseInt(str(c, "pay_status"))],
                    "calc_method", CALC_WAYS.get(str(c, "allocated_method"))));
        return row("costs", page(list, p, "row_id", "title", "year", "month_id", "amount", "pay_method", "calc_method"));
    }

    /** Marks how a cost was paid (1 fund, 2 manual); paid from the fund it books a withdrawal. */
    private String payCost(JSONObject me, JSONObject p) {
        manager(me);
        JSONObject cost = find(costs, c -> same(c, "building_id", me) && str(c, "row_id").equals(str(p, "cost_id")));
        String status = str(p, "status");
        if (!status.equals("1") && !status.equals("2")) throw new Refusal(BAD_REQUEST);
        if (!str(cost, "pay_status").equals("0")) throw new Refusal("نحوه پرداخت این هزینه قبلا ثبت شده است.");
        if (status.equals("1"))
            addFund(me, "-", Long.parseLong(str(cost, "amount")), str(cost, "description"), str(cost, "title"));
        set(cost, "pay_status", status);
        return SAVED;
    }

    private void addFund(JSONObject me, String direction, long amount, String comment, String costTitle) {
        String b = str(me, "building_id");
        if (direction.equals("-") && amount > balance(b) && !str(building(b), "fund_neg").equals("1"))
            throw new Refusal("موجودی صندوق کافی نیست.");
        funds.add(0, row("building_id", b, "amount", String.valueOf(amount), "direction", direction, "comment", comment,
                "reg_mobile", str(me, "phone_no"), "reg_date", now(), "cost_title", costTitle));
    }

    private long balance(String b) {
        long total = 0;
        for (JSONObject f : where(funds, f -> inBuilding(f, b)))
            total += (str(f, "direction").equals("+") ? 1 : -1) * Long.parseLong(str(f, "amount"));
        return total;
    }

    // ---- statements ----

    /**
     * Shares each cost of the year and month among the active units by its method, adds the fixed
     * amount to each unit, and stores the statement, each unit's debt and the calculation rows.
     */
    private String calculateStatement(JSONObject me, JSONObject p) {
        manager(me);
        String b = str(me, "building_id");
        String year = str(p, "year_id"), period = str(p, "period_id"), withEmpty = flag(p, "skip_empty");
        if (!where(statements, st -> inBuilding(st, b) && str(st, "year_id").equals(year) && str(st, "period_id").equals(period)).isEmpty())
            throw new Refusal("صورتحساب این دوره قبلا صادر شده است.");
        List<JSONObject> units = where(members, m -> inBuilding(m, b) && active(m) && !str(m, "type").equals("M")
                && (withEmpty.equals("1") || !str(m, "is_empty").equals("1")));
        List<JSONObject> periodCosts = where(costs, c -> inBuilding(c, b) && str(c, "year").equals(year) && str(c, "month_id").equals(period));
        boolean fixed = str(p, "is_fixed").equals("1");
        long fixedAmount = fixed ? amount(str(p, "fixed_amount")) : 0;
        if (units.isEmpty()) throw new Refusal("واحدی برای محاسبه صورتحساب وجود ندارد.");
        if (periodCosts.isEmpty() && !fixed) throw new Refusal("هزینه ای برای این دوره ثبت نشده است.");

        String id = nextId();
        long[] shares = new long[units.size()];
        for (JSONObject c : periodCosts) {
            String method = str(c, "allocated_method");
            double[] weights = new double[units.size()];
            double sum = 0;
            for (int i = 0; i < weights.length; i++) sum += weights[i] = weight(units.get(i), method);
            long amount = Long.parseLong(str(c, "amount"));
            for (int i = 0; i < shares.length; i++)
                shares[i] += sum > 0 ? Math.round(amount * weights[i] / sum) : Math.round((double) amount / shares.length);
            calcRows.add(row("statement_id", id, "title", str(c, "title"), "amount", String.valueOf(amount),
                    "calc_way", CALC_WAYS.get(method), "skip_empty", withEmpty));
        }
        if (fixed) {
            calcRows.add(row("statement_id", id, "title", str(p, "fixed_id").equals("1") ? "مبلغ ثابت سالیانه" : "مبلغ ثابت ماهیانه",
                    "amount", String.valueOf(fixedAmount * units.size()), "calc_way", "مبلغ ثابت برای هر واحد", "skip_empty", withEmpty));
        }
        long total = 0;
        for (int i = 0; i < shares.length; i++) {
            shares[i] += fixedAmount;
            total += shares[i];
            debts.add(row("statement_id", id, "person_mobile", str(units.get(i), "phone_no"), "person_name", fullName(units.get(i)),
                    "amount", String.valueOf(shares[i]), "status", "Unpaid"));
        }
        statements.add(0, row("id", id, "building_id", b, "year_id", year, "period_id", period, "title", str(p, "title"),
                "amount", String.valueOf(total), "due_date", str(p, "due_date"), "status", "Registered"));
        return SAVED;
    }

    private static double weight(JSONObject unit, String method) {
        String field = switch (method) {
            case "People" -> "people_no";
            case "Area" -> "area";
            case "Parking" -> "parking";
            case "Storage" -> "storage";
            default -> null;
        };
        return field == null ? 1 : Double.parseDouble(str(unit, field));
    }

    private String changeStatementStatus(JSONObject me, JSONObject p) {
        manager(me);
        String b = str(me, "building_id");
        JSONObject st = statement(b, str(p, "year_id"), str(p, "period_id"));
        String status = str(p, "status");
        if (!status.equals("Released") && !status.equals("Cancelled")) throw new Refusal(BAD_REQUEST);
        if (status.equals("Released") && !str(st, "status").equals("Released")) {
            List<String> debtors = new ArrayList<>();
            where(debts, d -> same(d, "statement_id", st, "id")).forEach(d -> debtors.add(str(d, "person_mobile")));
            notifyMembers(b, "cost_statement_tbl", str(st, "id"), str(st, "title"), m -> debtors.contains(str(m, "phone_no")), me);
        }
        set(st, "status", status);
        return SAVED;
    }

    private JSONArray debtRows(List<JSONObject> list) {
        JSONArray rows = new JSONArray();
        for (JSONObject d : list) {
            JSONObject st = statementById(d);
            rows.put(row("title", str(st, "title"), "person_name", str(d, "person_name"), "person_mobile", str(d, "person_mobile"),
                    "amount", str(d, "amount"), "year_id", str(st, "year_id"), "period_id", str(st, "period_id"),
                    "due_date", str(st, "due_date"), "status", str(d, "status")));
        }
        return rows;
    }

    /** The member's own share of each statement in the given status. */
    private JSONObject ownStatements(JSONObject me, JSONObject p) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject st : where(statements, st -> same(st, "building_id", me) && str(st, "status").equals(str(p, "status")))) {
            for (JSONObject d : where(debts, d -> same(d, "statement_id", st, "id") && same(d, "person_mobile", me, "phone_no")))
                list.add(row("id", str(st, "id"), "title", str(st, "title"), "amount", str(d, "amount"), "due_date", str(st, "due_date"),
                        "payment", str(d, "status"), "year_id", str(st, "year_id"), "period_id", str(st, "period_id"),
                        "building_id", str(st, "building_id"), "receiver_mobile_no", str(d, "person_mobile")));
        }
        return row("statements", page(list, p, "id", "title", "amount", "due_date", "payment", "year_id", "period_id",
                "building_id", "receiver_mobile_no"));
    }

    // ---- members ----

    /** A manager sees every member of the building, others their own profile. */
    private JSONObject userProfiles(JSONObject me) {
        JSONObject building = building(str(me, "building_id"));
        JSONArray list = new JSONArray();
        for (JSONObject m : where(members, m -> same(m, "building_id", me) && (isManager(me) || m == me))) {
            JSONObject profile = pick(List.of(m), "phone_no", "building_id", "name", "family", "gender", "unit_no", "people_no",
                    "area", "storage", "parking", "is_empty", "status").optJSONObject(0);
            set(profile, "building_name", str(building, "building_name"));
            set(profile, "address", str(building, "building_address"));
            set(profile, "valid_date", str(building, "valid_date"));
            set(profile, "city_name", str(building, "city_name"));
            list.put(profile);
        }
        return items(list);
    }

    /** State I adds a member (a resident), M edits one. */
    private String saveMember(JSONObject me, JSONObject p) {
        manager(me);
        String b = str(me, "building_id");
        String mobile = str(p, "mobile_no").trim();
        if (mobile.isEmpty()) throw new Refusal("شماره همراه را وارد نمایید.");
        JSONObject m = member(b, mobile);
        if (str(p, "state").equals("I")) {
            if (m != null) throw new Refusal("این شماره همراه قبلا در ساختمان ثبت شده است.");
            m = row("phone_no", mobile, "building_id", b, "type", "R", "status", "1");
            members.add(m);
        } else if (m == null) {
            throw new Refusal(NOT_FOUND);
        }
        for (String key : List.of("name", "family", "gender", "unit_no"))
            set(m, key, str(p, key));
        for (String key : List.of("people_no", "area", "storage", "parking")) {
            String value = str(p, key).trim().isEmpty() ? "0" : str(p, key).trim();
            try {
                Double.parseDouble(value);
            } catch (NumberFormatException e) {
                throw new Refusal("مقادیر عددی واحد معتبر نیستند.");
            }
            set(m, key, value);
        }
        set(m, "is_empty", flag(p, "is_empty"));
        return SAVED;
    }

    // ---- lookups ----

    private JSONObject member(String buildingId, String mobile) {
        List<JSONObject> found = where(members, m -> str(m, "building_id").equals(buildingId) && str(m, "phone_no").equals(mobile));
        return found.isEmpty() ? null : found.get(0);
    }

    private JSONObject building(String buildingId) {
        return find(buildings, x -> str(x, "building_id").equals(buildingId));
    }

    private JSONObject poll(String b, String pollId) {
        return find(polls, q -> inBuilding(q, b) && str(q, "id").equals(id(pollId)));
    }

    private JSONObject notice(String b, String noticeId) {
        return find(notices, n -> inBuilding(n, b) && str(n, "id").equals(id(noticeId)));
    }

    private JSONObject statement(String b, String year, String period) {
        return find(statements, st -> inBuilding(st, b) && str(st, "year_id").equals(year) && str(st, "period_id").equals(period));
    }

    private JSONObject statementById(JSONObject debt) {
        return find(statements, st -> same(st, "id", debt, "statement_id"));
    }

    private static boolean isManager(JSONObject m) {
        return str(m, "type").equals("M") || str(m, "type").equals("MR");
    }

    private static void manager(JSONObject me) {
        if (!isManager(me)) throw new Refusal(MANAGER_ONLY);
    }

    private static boolean active(JSONObject m) {
        return str(m, "status").equals("1");
    }

    private static boolean inBuilding(JSONObject row, String buildingId) {
        return str(row, "building_id").equals(buildingId);
    }

    private static String fullName(JSONObject m) {
        return str(m, "name") + " " + str(m, "family");
    }

    // ---- helpers ----

    private static String str(JSONObject o, String key) {
        return o.optString(key, "");
    }

    private static boolean same(JSONObject a, String key, JSONObject b) {
        return str(a, key).equals(str(b, key));
    }

    private static boolean same(JSONObject a, String key, JSONObject b, String otherKey) {
        return str(a, key).equals(str(b, otherKey));
    }

    /** "1" when the flag is 1, else "0". */
    private static String flag(JSONObject p, String key) {
        return str(p, key).equals("1") ? "1" : "0";
    }

    /** A positive whole amount, or a refusal. */
    private static long amount(String text) {
        try {
            long value = Long.parseLong(text.trim());
            if (value > 0) return value;
        } catch (NumberFormatException e) {
            // refused below
        }
        throw new Refusal("مبلغ وارد شده معتبر نیست.");
    }

    /** The number in an id such as "POL12" or "12". */
    private static String id(String text) {
        return text.replaceFirst("^[A-Za-z]+", "");
    }

    private static String count(List<JSONObject> given, String answer) {
        return String.valueOf(where(given, a -> str(a, "answer").equals(answer)).size());
    }

    private String nextId() {
        return String.valueOf(++lastId);
    }

    private static List<JSONObject> where(List<JSONObject> rows, Predicate<JSONObject> test) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject r : rows) if (test.test(r)) found.add(r);
        return found;
    }

    private static JSONObject find(List<JSONObject> rows, Predicate<JSONObject> test) {
        List<JSONObject> found = where(rows, test);
        if (found.isEmpty()) throw new Refusal(NOT_FOUND);
        return found.get(0);
    }

    /** The rows of one page: page_no "1" is the first, any other value the number of rows to skip. */
    private static List<JSONObject> slice(List<JSONObject> rows, JSONObject p) {
        String pageNo = str(p, "page_no");
        int from = pageNo.isEmpty() || pageNo.equals("1") ? 0 : Math.min(Integer.parseInt(pageNo), rows.size());
        return rows.subList(from, Math.min(from + PAGE_SIZE, rows.size()));
    }

    private static JSONArray page(List<JSONObject> rows, JSONObject p, String... keys) {
        return pick(slice(rows, p), keys);
    }

    /** Copies of the rows with only the keys, every value as a string. */
    private static JSONArray pick(List<JSONObject> rows, String... keys) {
        JSONArray list = new JSONArray();
        for (JSONObject r : rows) {
            JSONObject copy = new JSONObject();
            for (String key : keys) set(copy, key, str(r, key));
            list.put(copy);
        }
        return list;
    }

    private static JSONObject items(JSONArray list) {
        return row("items", list);
    }

    private static JSONObject row(Object... keysAndValues) {
        JSONObject o = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) set(o, (String) keysAndValues[i], keysAndValues[i + 1]);
        return o;
    }

    private static void set(JSONObject o, String key, Object value) {
        try {
            o.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static List<JSONObject> rows(JSONObject data, String key) {
        List<JSONObject> list = new ArrayList<>();
        JSONArray array = data.optJSONArray(key);
        for (int i = 0; array != null && i < array.length(); i++) list.add(array.optJSONObject(i));
        return list;
    }

    /** Now as a Solar Hijri date and time, e.g. "1403/05/12 14:30". */
    private static String now() {
        LocalDateTime t = LocalDateTime.now();
        int[] sum = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};
        int gy = t.getYear(), gm = t.getMonthValue();
        int gy2 = gm > 2 ? gy + 1 : gy;
        long days = 355666 + 365L * gy + (gy2 + 3) / 4 - (gy2 + 99) / 100 + (gy2 + 399) / 400 + t.getDayOfMonth() + sum[gm - 1];
        long jy = -1595 + 33 * (days / 12053);
        days %= 12053;
        jy += 4 * (days / 1461);
        days %= 1461;
        if (days > 365) {
            jy += (days - 1) / 365;
            days = (days - 1) % 365;
        }
        long jm = days < 186 ? 1 + days / 31 : 7 + (days - 186) / 30;
        long jd = 1 + (days < 186 ? days % 31 : (days - 186) % 30);
        return String.format("%d/%02d/%02d %02d:%02d", jy, jm, jd, t.getHour(), t.getMinute());
    }
}
