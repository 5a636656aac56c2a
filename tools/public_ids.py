#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml and ids.xml so that aapt gives every resource in
src/main/res the id that the hand-written R.java holds. Run it after adding or removing a resource."""
import os
import re
import sys

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
RES = os.path.join(ROOT, "src/main/res")
R_JAVA = os.path.join(ROOT, "src/main/java/com/belnevel/HDCAMLIVE/R.java")
GENERATED = ("public.xml", "ids.xml")

ids = {}
kind = None
for line in open(R_JAVA, encoding="utf-8"):
    m = re.search(r"class (\w+)\s*\{", line)
    if m:
        kind = m.group(1)
        continue
    m = re.search(r"int (\w+)\s*=\s*(0x[0-9a-fA-F]+)", line)
    if m and kind:
        ids[(kind, m.group(1))] = m.group(2).lower()

found = set()
for folder in sorted(os.listdir(RES)):
    kind = folder.split("-")[0]
    for name in sorted(os.listdir(os.path.join(RES, folder))):
        path = os.path.join(RES, folder, name)
        if name in GENERATED:
            continue
        text = open(path, encoding="utf-8", errors="ignore").read() if name.endswith(".xml") else ""
        for m in re.finditer(r"@\+id/(\w+)", text):
            found.add(("id", m.group(1)))
        if kind == "values":
            for m in re.finditer(r"<(string|string-array|array|integer-array|style|color|dimen)\s+name=\"([\w.]+)\"", text):
                t = {"string-array": "array", "integer-array": "array"}.get(m.group(1), m.group(1))
                found.add((t, m.group(2)))
        else:
            found.add((kind, name.split(".")[0]))

key = lambda k: (k[0], k[1].replace(".", "_"))
missing = sorted(k for k in found if key(k) not in ids)
if missing:
    sys.exit("not in R.java: %s" % missing)
values = os.path.join(RES, "values")
with open(os.path.join(values, "public.xml"), "w", encoding="utf-8") as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for kind, name in sorted(found):
        out.write('    <public type="%s" name="%s" id="%s"/>\n' % (kind, name, ids[key((kind, name))]))
    out.write("</resources>\n")
with open(os.path.join(values, "ids.xml"), "w", encoding="utf-8") as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for kind, name in sorted(found):
        if kind == "id":
            out.write('    <item type="id" name="%s"/>\n' % name)
    out.write("</resources>\n")
