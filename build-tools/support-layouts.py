#!/usr/bin/env python3
"""Build step: each library keeps its own layouts where a support-library AAR (com.android.support.*)
and another AAR (androidx, material) name a layout alike (design_layout_snackbar_include,
design_bottom_navigation_item, abc_screen_simple...). aapt v1 links one file per name, so the
other library's code would inflate views of the wrong classes.

  support-layouts.py rename AAR_FOLDER       before aapt: the support AARs' copies of such layouts
                                             become support_lib_<name> (their @layout references too)
  support-layouts.py repoint AAR_FOLDER R_SRC after aapt: in the R classes of the support packages,
                                             R.layout.<name> takes the id of support_lib_<name>
"""
import glob, os, re, sys

PREFIX = 'support_lib_'


def support_dirs(root):
    return sorted(d for d in glob.glob(os.path.join(root, 'com.android.support.*')) if os.path.isdir(d))


def layout_names(aar):
    return {os.path.splitext(os.path.basename(f))[0] for f in glob.glob(os.path.join(aar, 'res', 'layout*', '*.xml'))}


def rename(root):
    supports = support_dirs(root)
    others = set()
    for d in glob.glob(os.path.join(root, '*')):
        if os.path.isdir(d) and d not in supports:
            others |= layout_names(d)
    for aar in supports:
        shared = layout_names(aar) & others
        if not shared:
            continue
        for f in glob.glob(os.path.join(aar, 'res', 'layout*', '*.xml')):
            name = os.path.splitext(os.path.basename(f))[0]
            if name in shared:
                os.rename(f, os.path.join(os.path.dirname(f), PREFIX + name + '.xml'))
        ref = re.compile(r'@layout/(%s)\b' % '|'.join(re.escape(n) for n in sorted(shared, key=len, reverse=True)))
        for f in glob.glob(os.path.join(aar, 'res', '*', '*.xml')):
            text = open(f, encoding='utf-8').read()
            new = ref.sub(lambda m: '@layout/' + PREFIX + m.group(1), text)
            if new != text:
                open(f, 'w', encoding='utf-8').write(new)


def repoint(root, rsrc):
    packages = []
    for aar in support_dirs(root):
        m = re.search(r'\spackage="([^"]+)"', open(os.path.join(aar, 'AndroidManifest.xml'), encoding='utf-8').read())
        if m:
            packages.append(m.group(1))
    for package in packages:
        path = os.path.join(rsrc, *package.split('.'), 'R.java')
        if not os.path.exists(path):
            continue
        text = open(path, encoding='utf-8').read()
        start = text.find('public static final class layout {')
        end = text.find('}', start)
        if start < 0:
            continue
        block = text[start:end]
        ids = dict(re.findall(r'int (\w+)=(0x[0-9a-fA-F]+);', block))
        block = re.sub(r'int (\w+)=(0x[0-9a-fA-F]+);',
                       lambda m: 'int %s=%s;' % (m.group(1), ids.get(PREFIX + m.group(1), m.group(2))), block)
        open(path, 'w', encoding='utf-8').write(text[:start] + block + text[end:])


if __name__ == '__main__':
    if sys.argv[1] == 'rename':
        rename(sys.argv[2])
    else:
        repoint(sys.argv[2], sys.argv[3])
