#!/usr/bin/env python3
"""Drafts the layouts that the Java code inflates and that src/main/res/layout does not hold yet.

For each R.layout.X it finds where the code inflates it (setContentView / addContentView /
inflate), follows the variable that holds the inflated view, and collects the ids looked up
on it (findViewById), with the type each lookup is cast to. A lookup on a view that was itself
looked up is placed inside that view. The draft holds just those views, in a vertical
LinearLayout (or the type the inflated root is cast to). Drafts are a start: check each against
its screen. Usage: tools/draft_layouts.py [--print NAME] [--force NAME ...]
"""
import os, re, sys
from collections import OrderedDict

ROOT = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..')
SRC = os.path.join(ROOT, 'src', 'main', 'java')
OUT = os.path.join(ROOT, 'src', 'main', 'res', 'layout')

WIDGETS = {'View': 'View', 'ViewGroup': 'LinearLayout', 'ViewStub': 'ViewStub', 'WebView': 'WebView',
           'SurfaceView': 'SurfaceView'}
ANDROID_WIDGET = set('''TextView EditText Button ImageButton ImageView ListView GridView ExpandableListView
ScrollView HorizontalScrollView RadioGroup RadioButton CheckBox CheckedTextView LinearLayout RelativeLayout
FrameLayout TableLayout ProgressBar RatingBar SeekBar Gallery ViewFlipper VideoView ToggleButton Spinner
AutoCompleteTextView HorizontalScrollView AbsListView AdapterView ViewSwitcher ViewAnimator TabHost TabWidget
DatePicker TimePicker NumberPicker Chronometer'''.split())
SUPPORT = {'ViewPager': 'android.support.v4.view.ViewPager'}
BIG = re.compile(r'(ListView|GridView|ViewPager|ScrollView|WebView|ViewFlow|PullToRefresh|PinnedHeader|'
                 r'VideoView|Gallery|FrameLayout|ViewFlipper|VideoRootFrame)$')

classes = {}      # simple name -> info
for d, _, fs in os.walk(SRC):
    for f in fs:
        if f.endswith('.java'):
            p = os.path.join(d, f)
            s = open(p, encoding='utf-8', errors='replace').read()
            pkg = re.search(r'^\s*package\s+([\w.]+)', s, re.M)
            m = re.search(r'class\s+(\w+)(?:<[^{]*?>)?\s+extends\s+([\w.]+)', s)
            classes[f[:-5]] = {'path': p, 'src': s, 'pkg': pkg.group(1) if pkg else '',
                               'super': m.group(2).split('.')[-1] if m else None}

imports_cache = {}


def fqn(typ, info):
    if typ in WIDGETS:
        return WIDGETS[typ]
    if typ in ANDROID_WIDGET:
        return typ
    if typ in SUPPORT:
        return SUPPORT[typ]
    m = re.search(r'import\s+([\w.]+\.' + re.escape(typ) + r');', info['src'])
    if m:
        name = m.group(1)
        if name.startswith('android.widget.') or name.startswith('android.view.'):
            return typ if name.startswith('android.widget.') else name.split('.')[-1]
        if name.startswith('android.webkit.'):
            return typ
        return name
    if typ in classes:
        return classes[typ]['pkg'] + '.' + typ
    return typ


layouts = OrderedDict()   # name -> {'root': type, 'views': OrderedDict(id -> [type, parentId])}


def lay(name):
    return layouts.setdefault(name, {'root': None, 'views': OrderedDict()})


def add(name, vid, typ, parent):
    v = lay(name)['views']
    if vid not in v:
        v[vid] = [typ, parent]
    else:
        if v[vid][0] == 'View' and typ != 'View':
            v[vid][0] = typ
        if v[vid][1] is None and parent is not None and parent != vid:
            v[vid][1] = parent


content = {}   # class -> content layout
for cname, info in classes.items():
    s = info['src']
    m = re.findall(r'(?:setContentView|addContentView)\(\s*R\.layout\.(\w+)', s)
    if m:
        content[cname] = m[0]


def content_of(cname, depth=0):
    if cname in content:
        return content[cname]
    sup = classes.get(cname, {}).get('super')
    if sup and sup in classes and depth < 10:
        return content_of(sup, depth + 1)
    return None


TOKEN = re.compile(
    r'(?P<assign>(?:\b(?P<var>[\w.]+)\s*=\s*)?(?:\(\s*(?P<rcast>\w+)\s*\)\s*)?[\w.()]*?(?:inflate|setContentView|addContentView)\(\s*(?:[\w.]+\s*,\s*)?R\.layout\.(?P<layout>\w+))'
    r'|(?P<find>(?:\b(?P<fvar>[\w.]+)\s*=\s*)?(?:\(\s*(?P<cast>[\w.]+)\s*\)\s*)?\(?\s*(?:(?P<on>[\w.]+(?:\(\))?)\s*\.\s*)?findViewById\(\s*R\.id\.(?P<id>\w+)\s*\))')

for cname, info in classes.items():
    s = info['src']
    varmap = {}   # var -> (layout, parent id)
    last_inflated = None
    # methods that return an inflated layout: View v = generateTitleView(); v.findViewById(...)
    makers = dict(re.findall(r'(\w+)\([^()]*\)\s*\{\s*return\s[^;]*?inflate\(\s*R\.layout\.(\w+)', s))
    for m in re.finditer(r'\b(\w+)\s*=\s*(?:\(\s*\w+\s*\)\s*)?(\w+)\(', s):
        if m.group(2) in makers:
            s = s[:m.start()] + '%s = inflate(R.layout.%s); ' % (m.group(1), makers[m.group(2)]) + s[m.start():]
    for m in TOKEN.finditer(s):
        if m.group('assign'):
            layout = m.group('layout')
            L = lay(layout)
            if m.group('rcast') and not L['root']:
                L['root'] = fqn(m.group('rcast'), info)
            if m.group('var'):
                varmap[m.group('var').split('.')[-1]] = (layout, None)
            last_inflated = layout
            continue
        vid, cast, on = m.group('id'), m.group('cast'), m.group('on')
        typ = fqn(cast.split('.')[-1], info) if cast else 'View'
        target = None
        if on in (None, 'this', 'getActivity()', 'mActivity', 'getWindow()', 'activity', 'mContext'):
            layout = content_of(cname) or last_inflated
            target = (layout, None) if layout else None
        else:
            key = on.split('.')[-1].replace('()', '')
            if key in varmap:
                target = varmap[key]
            elif key in ('getView', 'mView', 'rootView', 'mRootView', 'view') and last_inflated:
                target = (last_inflated, None)
            elif last_inflated:
                target = (last_inflated, None)
        if not target or not target[0]:
            continue
        layout, parent = target
        add(layout, vid, typ, parent)
        if m.group('fvar'):
            varmap[m.group('fvar').split('.')[-1]] = (layout, vid)

used = set(re.findall(r'R\.layout\.(\w+)', ''.join(i['src'] for i in classes.values())))


def attrs(typ, vid, big):
    w = 'match_parent'
    h = '0dp' if big else 'wrap_content'
    extra = '\n        android:layout_weight="1"' if big else ''
    return w, h, extra


def render(name):
    L = layouts.get(name, {'root': None, 'views': OrderedDict()})
    root = L['root'] or 'LinearLayout'
    children = {}
    for vid, (typ, parent) in L['views'].items():
        if parent is not None and parent not in L['views']:
            parent = None
        children.setdefault(parent, []).append(vid)

    def node(vid, indent):
        typ = L['views'][vid][0]
        kids = children.get(vid, [])
        if kids and typ in ('View', 'TextView', 'ImageView', 'Button'):
            typ = 'LinearLayout'
        big = bool(BIG.search(typ.split('.')[-1]))
        pad = ' ' * indent
        a = ['%s<%s' % (pad, typ), '%s    android:id="@+id/%s"' % (pad, vid),
             '%s    android:layout_width="match_parent"' % pad,
             '%s    android:layout_height="%s"' % (pad, '0dp' if big else 'wrap_content')]
        if big:
            a.append('%s    android:layout_weight="1"' % pad)
        if typ.endswith('LinearLayout') or typ == 'RadioGroup':
            a.append('%s    android:orientation="vertical"' % pad)
        if kids:
            a[-1] += '>'
            out = a
            for k in kids:
                out += node(k, indent + 4)
            out.append('%s</%s>' % (pad, typ))
            return out
        a[-1] += ' />'
        return a

    tall = any(BIG.search(t.split('.')[-1]) for t, _ in L['views'].values())
    lines = ['<?xml version="1.0" encoding="utf-8"?>',
             '<%s xmlns:android="http://schemas.android.com/apk/res/android"' % root,
             '    android:layout_width="match_parent"',
             '    android:layout_height="%s"' % ('match_parent' if tall else 'wrap_content')]
    if root.endswith('LinearLayout') or root == 'RadioGroup':
        lines.append('    android:orientation="vertical"')
    kids = children.get(None, [])
    if not kids:
        lines[-1] += ' />'
        return '\n'.join(lines) + '\n'
    lines[-1] += '>'
    for k in kids:
        lines += node(k, 4)
    lines.append('</%s>' % root)
    return '\n'.join(lines) + '\n'


if __name__ == '__main__':
    args = sys.argv[1:]
    if args and args[0] == '--print':
        for n in args[1:]:
            sys.stdout.write(render(n))
        sys.exit(0)
    force = set(args[1:]) if args and args[0] == '--force' else set()
    os.makedirs(OUT, exist_ok=True)
    n = 0
    for name in sorted(used):
        p = os.path.join(OUT, name + '.xml')
        if os.path.exists(p) and name not in force:
            continue
        open(p, 'w').write(render(name))
        n += 1
    print('drafted', n, 'layouts')
