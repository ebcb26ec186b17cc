package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * STAND-IN for the training server, which cannot be had here. It is not the real server: a small
 * HTTP server on this machine that the app reaches through the JVM proxy setting (http.proxyHost
 * 127.0.0.1, http.proxyPort), so requests for the server's address arrive here with their
 * absolute URL. It answers the calls the app makes (the segment after "api/", case-insensitive)
 * from the staff and modules its caller gives it and from what earlier calls did, and serves the
 * files of its folder. Its SMS gateway keeps each text it sends in {@link #sms}.
 */
public class TrainingServer {

    private static class Staff {
        String staffCode, approval, imei, waitingOtp, registeredOtp;
    }

    /** Each SMS sent: {mobile number, text}. */
    public final List<String[]> sms = Collections.synchronizedList(new ArrayList<>());
    /** The OTP that the next SendOtp texts in place of a random one (an OTP may start with 0). */
    public volatile String nextOtp;
    private final Map<String, Staff> staff = new HashMap<>();
    private final List<String[]> modules = new ArrayList<>();
    private final Random random = new Random();
    private final File files;
    private final HttpServer server;

    public TrainingServer(int port, File files) throws IOException {
        this.files = files;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** approval: "Y", "N", or null while not decided. */
    public synchronized void addStaff(String mobile, String staffCode, String approval) {
        Staff member = new Staff();
        member.staffCode = staffCode;
        member.approval = approval;
        staff.put(mobile, member);
    }

    public synchronized void addModule(int id, String department, String type, String title, String description,
                                       String uploadDate, String uploadBy, String file) {
        modules.add(new String[]{"" + id, department, type, title, description, uploadDate, uploadBy, file});
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String host = "http://" + exchange.getRequestURI().getAuthority();
        String path = exchange.getRequestURI().getPath();
        int api = path.toLowerCase().indexOf("/api/");
        byte[] body;
        int status = 200;
        if (api >= 0) {
            body = answer(path.substring(api + 5).split("/", -1), host).getBytes(StandardCharsets.UTF_8);
        } else {
            File file = new File(files, path.substring(path.lastIndexOf('/') + 1));
            body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
            status = file.isFile() ? 200 : 404;
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String answer(String[] call, String host) {
        switch (call[0].toLowerCase()) {
            case "sendotp": {
                String mobile = call[1].split("-")[0];
                Staff member = staff.get(mobile);
                if (member == null)
                    return status("Failure-staffCode");
                if (member.waitingOtp != null)
                    return "[{\"Status\":" + quote(mobile) + ",\"IsApproved\":" + quote(member.approval) + "}]";
                sendOtp(mobile, member);
                return status("Success");
            }
            case "checkotp": {  // mobile/otp/IMEI/maker/model/os/app
                Staff member = staff.get(call[1]);
                if (member == null || member.waitingOtp == null)
                    return status("");
                if (!member.waitingOtp.equals(call[2]))
                    return status("Failure");
                member.imei = call[3];
                member.registeredOtp = member.waitingOtp;
                member.waitingOtp = null;
                return status("Success");
            }
            case "authenticationcheck": {  // IMEI/mobile/app
                Staff member = staff.get(call[2]);
                if (member == null)
                    return status("Unauthorized Staff");
                if (member.imei == null)
                    return status("Not Registered");
                if (member.imei.equals(call[1]))
                    return "[{\"Status\":\"AllReady Registered\",\"verifyCode\":" + quote(member.registeredOtp) + "}]";
                return status("Device Not Registered");
            }
            case "checkstaffauth": {  // IMEI/mobile/app
                Staff member = staff.get(call[2]);
                if (member == null)
                    return status("Unauthorized Staff");
                if ("N".equals(member.approval))
                    return status("Unauthorized Access");
                if (member.imei != null)
                    return status(member.imei.equals(call[1]) ? "AllReady Registered" : "Device Allready Registered");
                if (member.waitingOtp != null)
                    return status("OTP not verified.");
                sendOtp(call[2], member);
                return status("Not Registered");
            }
            case "validateuser": {  // IMEI/mobile/app
                Staff member = staff.get(call[2]);
                if (member == null || "N".equals(member.approval) || !call[1].equals(member.imei))
                    return status("Failure");
                return "[{\"Status\":\"Success\",\"StaffCode\":" + quote(member.staffCode) + "}]";
            }
            case "mcontent": {
                StringBuilder json = new StringBuilder("{\"Error/Success\":[{\"Status\":\"Success\"}],\"Mcontent\":[");
                for (String[] m : modules) {
                    json.append(json.charAt(json.length() - 1) == '[' ? "" : ",")
                            .append("{\"ID\":").append(m[0]).append(",\"ContentDepartment\":").append(quote(m[1]))
                            .append(",\"ContentType\":").append(quote(m[2])).append(",\"ContentTitle\":").append(quote(m[3]))
                            .append(",\"ContentDescription\":").append(quote(m[4])).append(",\"ContentUploadDate\":")
                            .append(quote(m[5])).append(",\"ContentUploadBy\":").append(quote(m[6]))
                            .append(",\"ContentFilePath\":").append(quote(host + "/TrainingFiles/" + m[7])).append("}");
                }
                return json.append("]}").toString();
            }
            default:
                return status("Unknown call " + call[0]);
        }
    }

    private void sendOtp(String mobile, Staff member) {
        member.waitingOtp = nextOtp != null ? nextOtp : String.valueOf(100000 + random.nextInt(900000));
        nextOtp = null;
        sms.add(new String[]{mobile, "Dear staff " + mobile + ", your OTP for training is " + member.waitingOtp + "."});
    }

    private static String status(String status) {
        return "[{\"Status\":" + quote(status) + "}]";
    }

    private static String quote(String value) {
        return value == null ? "null" : "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
