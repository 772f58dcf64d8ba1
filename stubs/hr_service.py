#!/usr/bin/env python3
"""Stand-in for the app's HR web service (the ASMX-style servicewithid.asmx), for runs on this machine.

    python3 stubs/hr_service.py [PORT] [SEED]     (defaults: 8089 and seed.json beside this file)

Listens on 127.0.0.1 only. The app POSTs form fields (application/x-www-form-urlencoded) to
/servicewithid.asmx/<Method> and gets JSON text back; an unknown method answers 404. A GET of any
other path (picture paths such as /Images/1001.png) answers a small solid-colour PNG made in code.
The contract is shared/service.md. Nothing is a fixed reply: every answer is computed from the seed
plus what the app has sent (leave applications, attendance marks, wishes, device tokens), which is
kept in memory until the process ends. Standard library only; one log line per request on stderr.
"""
import calendar
import json
import os
import struct
import sys
import threading
import zlib
from datetime import date, datetime, timedelta
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

PREFIX = "/servicewithid.asmx/"
LEAVE_TYPES = ["CL", "EL", "Comp Off", "LWP"]
FIN_YEARS = {"12": "2016-2017", "13": "2017-2018", "14": "2018-2019"}  # as SalarySlipActivity maps them
EARNINGS = ["Basic Salary", "HRA", "CONVEYANCE", "SPECIAL PAY"]
DEDUCTIONS = ["Loan", "PF", "TDS"]
PROFILE = ["EmployeeName", "DepartmentName", "JoiningDt", "EmailID", "BloodGroup", "DoB", "DesignationName",
           "PanNo", "MaritalStatusName", "FatherName", "AccountNo", "PFNo", "ESICNo", "BankName", "BranchName",
           "IFSCCode", "PaymentType"]
DAY_NAMES = ["Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday"]
MONTH_NAMES = ["January", "February", "March", "April", "May", "June", "July", "August", "September",
               "October", "November", "December"]

SEED = {}      # the seed file, read once at start
LEAVES = []    # leave applications: the seed's plus every InsertLeave
MARKS = {}     # (employee id, date) -> {"in": time, "out": time or None, "fields": what OnlineAttendance sent}
WISHES = []    # birthday and anniversary wishes
TOKENS = {}    # employee id -> device token
LOCK = threading.Lock()
METHODS = {}


def method(fn):
    """Register fn as the service method of the same name."""
    METHODS[fn.__name__] = fn
    return fn


# ---- small helpers -------------------------------------------------------------------------------

def parse_date(text, order="dmy"):
    """Read 'd/M/yyyy' ('dmy') or 'M/d/yyyy' ('mdy'), '/' or '-' separated, zero-padded or not.
    A day past the month's end is clamped; None if unreadable."""
    try:
        a, b, year = (int(p) for p in str(text).strip().replace("-", "/").split("/"))
        day, month = (a, b) if order == "dmy" else (b, a)
        return date(year, month, min(max(day, 1), calendar.monthrange(year, month)[1]))
    except ValueError:
        return None


def fmt(d):
    return d.strftime("%d/%m/%Y")


def day_title(d):
    """'EEEE, dd MMM' in English whatever the machine's locale, e.g. 'Thursday, 17 Dec'."""
    return "%s, %02d %s" % (DAY_NAMES[d.weekday()], d.day, MONTH_NAMES[d.month - 1][:3])


def number(text):
    try:
        return float(text)
    except (TypeError, ValueError):
        return 0.0


def num_text(x):
    return str(int(x)) if float(x).is_integer() else str(round(x, 2))


def field(f, name):
    return f.get(name, "").strip()


def employee(eid):
    return SEED["employees"].get(str(eid).strip())


def image_url(eid):
    return "~/Images/%s.png" % eid


def rows_of(table, key, value, fields):
    """Rows of a seed table whose `key` equals `value`, cut to the reply's fields."""
    return [{k: r.get(k, "") for k in fields} for r in SEED.get(table, []) if value and r.get(key) == value]


# ---- login and profile ---------------------------------------------------------------------------

@method
def Login(f):
    eid = field(f, "UserName")
    e = employee(eid)
    if not e or e.get("Password") != f.get("Password"):
        return []
    return [{"EmployeeID": eid, "EmployeeName": e["EmployeeName"], "CompanyID": e["CompanyID"],
             "LocationID": e["LocationID"]}]


@method
def ESSHome(f):
    eid = field(f, "EmployeeId")
    e = employee(eid)
    if not e:
        return []
    row = {"EmployeeID": eid}
    row.update({k: e.get(k, "") for k in PROFILE})
    row["Imageurl"] = image_url(eid)
    return [row]


@method
def InsertToken(f):
    eid, token = field(f, "EmployeeId"), field(f, "DeviceToken")
    if not employee(eid) or not token:
        return "Token not saved: unknown employee or empty token"
    with LOCK:
        TOKENS[eid] = token
    return "Token saved"


@method
def MyTeam(f):
    mgr = field(f, "ManagerCode")
    return [{"EmployeeID": eid, "EmployeeName": e["EmployeeName"], "DesignationName": e.get("DesignationName", "")}
            for eid, e in SEED["employees"].items() if mgr and e.get("ManagerCode") == mgr]


# ---- leave ---------------------------------------------------------------------------------------

@method
def InsertLeave(f):
    eid = field(f, "EmployeeId")
    start, end = parse_date(field(f, "LeaveFrom")), parse_date(field(f, "LeaveTo"))
    if not employee(eid):
        return "Leave not applied: unknown employee"
    if f.get("LeaveType") not in LEAVE_TYPES:
        return "Leave not applied: leave type must be one of " + ", ".join(LEAVE_TYPES)
    if not start or not end:
        return "Leave not applied: LeaveFrom and LeaveTo must be dd/MM/yyyy"
    app = {k: f.get(k, "") for k in ("LeaveType", "FromHalfDay", "ToHalfDay", "NoOfLeaveApplied",
                                     "LeaveReason", "CompanyId", "LocationId")}
    app.update(EmployeeId=eid, LeaveFrom=fmt(start), LeaveTo=fmt(end), AppliedOn=fmt(date.today()))
    with LOCK:
        LEAVES.append(app)
    return "Leave applied"


@method
def BalanceLeave(f):
    # FinYear is ignored: the balances are those held now.
    eid = field(f, "EmployeeId")
    e = employee(eid)
    if not e:
        return []
    entitled = dict(SEED.get("leave_entitlement", {}), **e.get("LeaveEntitlement", {}))
    with LOCK:
        mine = [a for a in LEAVES if a["EmployeeId"] == eid]
    rows = []
    for kind in LEAVE_TYPES:
        apps = [a for a in mine if a["LeaveType"] == kind]
        left = entitled.get(kind, 0) - sum(number(a["NoOfLeaveApplied"]) for a in apps)
        rows.append({"LeaveType": kind, "BalanceLeave": num_text(left),
                     "DateOn": apps[-1]["AppliedOn"] if apps else fmt(date.today())})
    return rows


@method
def Notification(f):
    # One row per leave application of the manager's reports, newest first:
    #   Name = the employee, Leave = "CL 2 day(s): 21/12/2026 to 23/12/2026",
    #   Notification = the reason followed by the day it was applied, e.g. "Wedding (applied 17/12/2026)".
    mgr = field(f, "ManagerCode")
    with LOCK:
        apps = list(LEAVES)
    rows = []
    for a in reversed(apps):
        e = employee(a["EmployeeId"])
        if mgr and e and e.get("ManagerCode") == mgr:
            rows.append({"Name": e["EmployeeName"],
                         "Leave": "%s %s day(s): %s to %s" % (a["LeaveType"], a["NoOfLeaveApplied"] or "0",
                                                              a["LeaveFrom"], a["LeaveTo"]),
                         "Notification": "%s (applied %s)" % (a["LeaveReason"].strip() or "No reason given",
                                                              a["AppliedOn"])})
    return rows


# ---- attendance ----------------------------------------------------------------------------------

@method
def EmployeeAttendance(f):
    # The register: every weekday from the seed's RegisterStart up to yesterday is "P", except the
    # seed's Absences, which are "A". Weekends and days not yet over have no row.
    e = employee(field(f, "EmployeeId"))
    start, end = parse_date(field(f, "FromDate")), parse_date(field(f, "ToDate"))
    if not e or not start or not end:
        return []
    first = parse_date(e.get("RegisterStart") or e.get("JoiningDt"))
    absent = {parse_date(d) for d in e.get("Absences", [])}
    day, last = max(start, first), min(end, date.today() - timedelta(days=1))
    rows = []
    while day <= last:
        if day.weekday() < 5:
            rows.append({"Date": fmt(day), "Presence": "A" if day in absent else "P"})
        day += timedelta(days=1)
    return rows


@method
def EmployeeAttendanceOnline(f):
    # Days marked through the app: "P-M" with mark-in and mark-out, "P" with mark-in only.
    eid = field(f, "EmployeeId")
    start, end = parse_date(field(f, "FromDate"), "mdy"), parse_date(field(f, "ToDate"), "mdy")
    if not start or not end:
        return []
    with LOCK:
        marks = sorted((d, m["out"]) for (who, d), m in MARKS.items() if who == eid and start <= d <= end)
    return [{"Date": fmt(d), "Presence": "P-M" if out else "P"} for d, out in marks]


@method
def OnlineAttendance(f):
    eid = field(f, "EmployeeId")
    if not employee(eid):
        return "Attendance not marked: unknown employee"
    kept = {k: f.get(k, "") for k in ("IPAddress", "TokenName", "LocationID", "CompanyID",
                                      "AttendanceLocation", "EmpAttendanceImage")}
    with LOCK:
        if (eid, date.today()) in MARKS:
            return "Attendance already marked today"
        MARKS[(eid, date.today())] = {"in": datetime.now().strftime("%H:%M:%S"), "out": None, "fields": kept}
    return "Attendance marked"


@method
def OnlineOutAttendance(f):
    eid, day = field(f, "EmployeeId"), parse_date(field(f, "AttendanceIn"))  # dd-MM-yyyy
    if not day:
        return "Out attendance not marked: AttendanceIn must be dd-MM-yyyy"
    with LOCK:
        mark = MARKS.get((eid, day))
        if not mark:
            return "Out attendance not marked: no mark-in on " + fmt(day)
        mark["out"] = datetime.now().strftime("%H:%M:%S")
    return "Out attendance marked"


# ---- salary --------------------------------------------------------------------------------------

def slip(eid, fy_id, month_id):
    """The computed slip of one month, or None. Every component is the seed's monthly actual
    prorated by the days paid (days of the month less DaysAbsent), rounded to whole rupees."""
    pay = SEED.get("salary", {}).get(eid)
    if not pay or fy_id not in FIN_YEARS:
        return None
    for m in pay["Months"]:
        if m["FinancialYearID"] != fy_id or str(m["MonthID"]).lstrip("0") != str(month_id).strip().lstrip("0"):
            continue
        month = int(m["MonthID"])
        year = int(FIN_YEARS[fy_id][:4]) + (month < 4)  # April..March
        days = calendar.monthrange(year, month)[1]
        share = (days - m.get("DaysAbsent", 0)) / days
        actual = pay["Actual"]
        earned = {k: round(v * share) for k, v in actual.items()}
        return {"MonthName": "%s %d" % (MONTH_NAMES[month - 1], year), "FinancialYear": FIN_YEARS[fy_id],
                "FinancialYearID": fy_id, "MonthID": str(month), "sort": (year, month),
                "actual": actual, "earned": earned,
                "gross": sum(actual[k] for k in EARNINGS),
                "earnings": sum(earned[k] for k in EARNINGS),
                "deduction": sum(earned[k] for k in DEDUCTIONS)}
    return None


@method
def SalarySlip(f):
    eid = field(f, "EmployeeId")
    e, s = employee(eid), slip(eid, field(f, "FinancialYearID"), field(f, "MonthID"))
    if not e or not s:
        return []
    parts = [("Act. " + k, s["actual"][k]) for k in EARNINGS + DEDUCTIONS]
    parts += [(k, s["earned"][k]) for k in EARNINGS + DEDUCTIONS]
    parts += [("Act. GROSS", s["gross"]), ("Total Earninig", s["earnings"]),
              ("Total Deduction", s["deduction"]),
              # The app shows Amount of "Net Salary" less "Total Deduction" as the net, so this
              # row carries the earned gross, not the net.
              ("Net Salary", s["earnings"])]
    head = {"EmployeCode": eid, "EmployeeName": e["EmployeeName"],
            "Designation": e.get("DesignationName", ""), "MonthName": s["MonthName"]}
    return [dict(head, SalaryComponentName=name, ActualAmount=str(v), Amount=str(v)) for name, v in parts]


@method
def SalaryMonth(f):
    eid = field(f, "EmployeeId")
    months = SEED.get("salary", {}).get(eid, {}).get("Months", [])
    slips = filter(None, (slip(eid, m["FinancialYearID"], m["MonthID"]) for m in months))
    slips = sorted(slips, key=lambda s: s["sort"])
    return [{"MonthName": s["MonthName"], "FinancialYear": s["FinancialYear"],
             "FinancialYearID": s["FinancialYearID"], "MonthID": s["MonthID"],
             "NetSalary": str(s["earnings"] - s["deduction"])} for s in slips]


# ---- birthdays, anniversaries and wishes ---------------------------------------------------------

def this_month(company, date_field, out_field, past_years_only):
    """Employees of the company whose date_field falls in the current month, dated this year, by day."""
    today, found = date.today(), []
    for eid, e in SEED["employees"].items():
        d = parse_date(e.get(date_field, ""))
        if company and e.get("CompanyID") == company and d and d.month == today.month \
                and (d.year < today.year or not past_years_only):
            on = date(today.year, d.month, min(d.day, calendar.monthrange(today.year, d.month)[1]))
            found.append((on, {"EmployeeID": eid, "EmployeeName": e["EmployeeName"],
                               out_field: day_title(on), "Imageurl": image_url(eid)}))
    return [row for _, row in sorted(found, key=lambda x: x[0])]


@method
def Birthday(f):
    return this_month(field(f, "CompanyID"), "DoB", "BirthDate", False)


@method
def WorkAnniversary(f):
    return this_month(field(f, "CompanyID"), "JoiningDt", "AnniversaryDate", True)


def keep_wish(kind, f):
    wish = {k: field(f, k) for k in ("SentBy", "SentTo", "Message")}
    if not employee(wish["SentBy"]) or not employee(wish["SentTo"]):
        return "Wish not sent: unknown employee"
    with LOCK:
        WISHES.append(dict(wish, Kind=kind, SentOn=fmt(date.today())))
    return "Wish sent"


@method
def BirthdayWish(f):
    return keep_wish("Birthday", f)


@method
def WorkAnniversaryWish(f):
    return keep_wish("WorkAnniversary", f)


# ---- company boards and tasks --------------------------------------------------------------------

@method
def Event(f):
    return rows_of("events", "CompanyID", field(f, "CompanyID"), ["EventName", "EventDetail", "EventDate"])


@method
def ThoughtOfTheDay(f):
    return rows_of("thoughts", "CompanyID", field(f, "CompanyID"), ["Thought", "ThoughtBy", "ThoughtDate"])


@method
def EmployeeOfTheMonth(f):
    return rows_of("employee_of_the_month", "CompanyID", field(f, "CompanyID"),
                   ["EmployeeName", "MonthName", "Citation"])


@method
def Bulletine(f):
    return rows_of("bulletins", "CompanyID", field(f, "CompanyID"), ["Title", "Description", "BulletineDate"])


@method
def Task(f):
    return rows_of("tasks", "EmployeeID", field(f, "EmployeeId"), ["TaskName", "TaskDetail", "DueDate"])


# ---- HTTP ----------------------------------------------------------------------------------------

def make_png(size=64, rgb=(70, 130, 180)):
    """A solid-colour RGB PNG, built with zlib and struct."""
    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data))
    pixels = b"".join(b"\x00" + bytes(rgb) * size for _ in range(size))
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", size, size, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(pixels)) + chunk(b"IEND", b""))


PNG = make_png()


class Handler(BaseHTTPRequestHandler):
    server_version = "HRStandIn/1.0"

    def send(self, code, body, ctype="application/json"):
        if isinstance(body, str):
            body = body.encode("utf-8")
        self.send_response(code)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        if code == 405:
            self.send_header("Allow", "POST")
        self.end_headers()
        if self.command != "HEAD":
            self.wfile.write(body)

    def do_POST(self):
        body = self.rfile.read(int(self.headers.get("Content-Length") or 0)).decode("utf-8", "replace")
        path = urlsplit(self.path).path
        fn = METHODS.get(path[len(PREFIX):]) if path.startswith(PREFIX) else None
        if not fn:
            return self.send(404, json.dumps("No such method: " + path))
        form = {k: v[0] for k, v in parse_qs(body, keep_blank_values=True).items()}
        try:
            reply = fn(form)
        except Exception as exc:  # a bad seed entry or request must not kill the service
            self.log_message("error in %s: %r", fn.__name__, exc)
            return self.send(500, json.dumps("Server error: %s" % exc))
        self.send(200, json.dumps(reply))

    def do_GET(self):
        if urlsplit(self.path).path.startswith(PREFIX):
            return self.send(405, json.dumps("Methods are called with POST"))
        self.send(200, PNG, "image/png")

    do_HEAD = do_GET

    def log_message(self, format, *args):
        sys.stderr.write("%s %s\n" % (self.log_date_time_string(), format % args))


def main():
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8089
    here = os.path.dirname(os.path.abspath(__file__))
    seed_path = sys.argv[2] if len(sys.argv) > 2 else os.path.join(here, "seed.json")
    with open(seed_path, encoding="utf-8") as fh:
        SEED.update(json.load(fh))
    LEAVES.extend(SEED.get("leave_applications", []))
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    sys.stderr.write("HR stand-in on http://127.0.0.1:%d (seed %s, %d methods)\n" % (port, seed_path, len(METHODS)))
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass
    finally:
        server.server_close()


if __name__ == "__main__":
    main()
