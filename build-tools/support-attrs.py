#!/usr/bin/env python3
"""Build step: lets the support-library AARs (com.android.support.*) link beside androidx.

Both eras define the same attrs (layout_scrollFlags, fabSize, ...), in formats that aapt v1 calls
incompatible. In the support AARs' values, each attr that an androidx or material AAR already
defines becomes a plain reference: dropped at the top level, `<attr name="x"/>` inside a
declare-styleable. Usage: support-attrs.py AAR_FOLDER
"""
import glob, os, re, sys

root = sys.argv[1]
DEF = re.compile(r'<attr\b[^>]*?name="([^"]+)"[^>]*?(?:/>|>.*?</attr>)', re.S)


def defined(text):
    names = set()
    for m in DEF.finditer(text):
        tag = m.group(0)
        if 'format=' in tag or '</attr>' in tag:
            names.add(m.group(1))
    return names


others = set()
for f in glob.glob(os.path.join(root, '*', 'res', 'values*', '*.xml')):
    if not os.path.relpath(f, root).startswith('com.android.support.'):
        others |= defined(open(f, encoding='utf-8').read())

for f in glob.glob(os.path.join(root, 'com.android.support.*', 'res', 'values*', '*.xml')):
    text = open(f, encoding='utf-8').read()
    out, pos, depth = [], 0, 0
    for m in re.finditer(r'<declare-styleable\b[^>]*>|</declare-styleable>|' + DEF.pattern, text, re.S):
        out.append(text[pos:m.start()])
        tag = m.group(0)
        if tag.startswith('<declare-styleable'):
            depth += 1
            out.append(tag)
        elif tag.startswith('</declare-styleable'):
            depth -= 1
            out.append(tag)
        elif m.group(1) in others and not m.group(1).startswith('android:'):
            out.append('<attr name="%s"/>' % m.group(1) if depth else '')
        else:
            out.append(tag)
        pos = m.end()
    out.append(text[pos:])
    open(f, 'w', encoding='utf-8').write(''.join(out))
