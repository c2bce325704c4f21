// Stand-in for the booking server's SOAP API 0.5: answers from the gym in stubs/booking-data.xml,
// keeps appointments in memory, on 127.0.0.1 at the port of mbo.application.soap_server.
// Run from the project's root: java stubs/BookingServer.java

import com.sun.net.httpserver.*;
import java.io.*;
import java.net.*;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.*;

public class BookingServer {
    static Element gym, request;
    static final List<Element> appointments = new ArrayList<>();

    public static void main(String[] args) throws Exception {
        gym = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File("stubs/booking-data.xml")).getDocumentElement();
        Properties settings = new Properties();
        settings.load(new FileReader("src/main/resources/fma.properties"));
        int port = URI.create(settings.getProperty("mbo.application.soap_server")).getPort();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/0_5/", BookingServer::handle);
        server.start();
        System.out.println("Stub booking server on 127.0.0.1:" + port);
    }

    static synchronized void handle(HttpExchange exchange) throws IOException {
        String soapAction = String.valueOf(exchange.getRequestHeaders().getFirst("SOAPAction"));
        String action = soapAction.substring(soapAction.lastIndexOf('/') + 1);
        String status = "Success", body = "";
        try {
            request = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(exchange.getRequestBody()).getElementsByTagName("Request").item(0);
            for (String name : new String[] {"SourceName", "Password", "SiteID"}) {
                if (!gym.getAttribute(name).equals(field(name))) throw new IllegalStateException("InvalidCredentials");
            }
            switch (exchange.getRequestURI().getPath() + " " + action) {
                case "/0_5/ClassService.asmx GetClasses": body = getClasses(); break;
                case "/0_5/AppointmentService.asmx GetBookableItems": body = getBookableItems(); break;
                case "/0_5/AppointmentService.asmx AddOrUpdateAppointments": body = addOrUpdateAppointments(); break;
                default: throw new IllegalStateException("InvalidParameters");
            }
        } catch (Exception e) {
            status = e instanceof IllegalStateException ? e.getMessage() : "InternalException";
        }
        System.out.println(action + ": " + status);
        byte[] reply = ("<soap:Envelope xmlns:soap='http://schemas.xmlsoap.org/soap/envelope/'><soap:Body><" + action
                + "Response xmlns='http://clients.mindbodyonline.com/api/0_5'><" + action + "Result>" + tag("Status", status)
                + tag("Message", status + " for " + soapAction) + body + "</" + action + "Result></" + action
                + "Response></soap:Body></soap:Envelope>").getBytes("UTF-8");
        exchange.sendResponseHeaders(200, reply.length);
        exchange.getResponseBody().write(reply);
        exchange.close();
    }

    /** The classes of the days asked for that match the ids given, less canceled ones if asked. */
    static String getClasses() {
        String classes = "";
        for (Element c : elements("Class")) {
            Element description = (Element) c.getParentNode(), program = (Element) description.getParentNode();
            if (onDaysAsked(c, "StartDateTime", "EndDateTime") && matches(c, "ClassID") && matches(description, "ClassDescriptionID")
                    && (field("ProgramIDs") == null || ("," + field("ProgramIDs") + ",").contains("," + program.getAttribute("ID") + ","))
                    && !("true".equals(field("HideCanceledClasses")) && "true".equals(c.getAttribute("IsCanceled")))) {
                classes += "<Class>" + fields(c) + "<ClassDescription>" + fields(description) + "<Program>" + fields(program)
                        + "</Program></ClassDescription></Class>";
            }
        }
        return "<Classes>" + classes + "</Classes>";
    }

    /** Each availability of the session type on the days asked for that has a free slot, with the first. */
    static String getBookableItems() {
        String items = "";
        for (Element availability : elements("Availability")) {
            List<String> free = freeSlots(availability);
            if (matches(availability, "SessionTypeID") && onDaysAsked(availability, "StartDate", "EndDate") && !free.isEmpty()) {
                items += "<ScheduleItem>" + fields(availability) + tag("BookableStartDateTime", free.get(0)) + "</ScheduleItem>";
            }
        }
        return "<ScheduleItems>" + items + "</ScheduleItems>";
    }

    /** Books a free slot, or changes an appointment by its id: a late cancel frees its slot. */
    static String addOrUpdateAppointments() {
        Element appointment = null;
        for (Element booked : appointments) {
            if (booked.getAttribute("ID").equals(field("AppointmentID"))) appointment = booked;
        }
        if (appointment != null && "true".equals(field("LateCancel"))) appointment.setAttribute("Status", "LateCancelled");
        for (Element availability : elements("Availability")) {
            if (field("AppointmentID") == null && appointment == null && matches(availability, "StaffID")
                    && matches(availability, "SessionTypeID") && freeSlots(availability).contains(field("StartDateTime"))) {
                appointment = gym.getOwnerDocument().createElement("Appointment");
                appointment.setAttribute("ID", String.valueOf(appointments.size() + 1));
                appointment.setAttribute("Status", "Booked");
                for (String name : new String[] {"StaffID", "SessionTypeID", "StartDateTime"}) appointment.setAttribute(name, field(name));
                appointment.setAttribute("EndDateTime", format(slotEnd(availability, LocalDateTime.parse(field("StartDateTime")))));
                appointments.add(appointment);
            }
        }
        if (appointment == null) throw new IllegalStateException("FailedAction");
        return "<Appointments><Appointment>" + fields(appointment) + "</Appointment></Appointments>";
    }

    /** The starts of an availability's slots, every Minutes from its start, less the booked ones. */
    static List<String> freeSlots(Element availability) {
        List<String> free = new ArrayList<>();
        LocalDateTime end = LocalDateTime.parse(availability.getAttribute("EndDateTime"));
        for (LocalDateTime start = LocalDateTime.parse(availability.getAttribute("StartDateTime"));
             !slotEnd(availability, start).isAfter(end); start = slotEnd(availability, start)) {
            free.add(format(start));
        }
        for (Element booked : appointments) {
            if (booked.getAttribute("Status").equals("Booked") && matches(availability, "StaffID", booked.getAttribute("StaffID"))) {
                free.remove(booked.getAttribute("StartDateTime"));
            }
        }
        return free;
    }

    static LocalDateTime slotEnd(Element availability, LocalDateTime start) {
        return start.plusMinutes(Long.parseLong(availability.getAttribute("Minutes")));
    }

    static String format(LocalDateTime dateTime) {
        return dateTime.format(DateTimeFormatter.ISO_LOCAL_DATE_TIME);
    }

    static boolean onDaysAsked(Element element, String from, String to) {
        String day = element.getAttribute("StartDateTime").substring(0, 10);
        return day.compareTo(field(from).substring(0, 10)) >= 0 && day.compareTo(field(to).substring(0, 10)) <= 0;
    }

    /** True when the value is null, or is the element's attribute of the field's name, or else its ID. */
    static boolean matches(Element element, String field, String value) {
        return value == null || value.equals(element.getAttribute(element.hasAttribute(field) ? field : "ID"));
    }

    static boolean matches(Element element, String field) {
        return matches(element, field, field(field));
    }

    static String field(String name) {
        NodeList found = request.getElementsByTagName(name);
        return found.getLength() == 0 ? null : found.item(0).getTextContent();
    }

    static List<Element> elements(String name) {
        List<Element> elements = new ArrayList<>();
        NodeList found = gym.getElementsByTagName(name);
        for (int i = 0; i < found.getLength(); i++) elements.add((Element) found.item(i));
        return elements;
    }

    static String fields(Element element) {
        String fields = "";
        NamedNodeMap attributes = element.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) fields += tag(attributes.item(i).getNodeName(), attributes.item(i).getNodeValue());
        return fields;
    }

    static String tag(String name, String value) {
        return "<" + name + ">" + value + "</" + name + ">";
    }
}
