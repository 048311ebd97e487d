#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml (and values/ids.xml) pinning every resource that res/
holds to its value in the committed R.java. Run from the project root after adding resources."""
import os, re, sys, glob
root = sys.argv[1] if len(sys.argv) > 1 else '.'
res = os.path.join(root, 'src/main/res')
rjava = open(os.path.join(root, 'src/main/java/com/obbelix/android/R.java'), encoding='utf-8').read()
R = {}
cur = None
for line in rjava.splitlines():
    m = re.match(r'\s*public static final class (\w+)', line)
    if m: cur = m.group(1); continue
    m = re.match(r'\s*public static final int (\w+)\s*=\s*(\d+|0x[0-9a-fA-F]+);', line)
    if m and cur != 'styleable':
        R.setdefault(cur, {})[m.group(1)] = int(m.group(2), 0)
found = {}   # (type, resname)
ids = set()
def add(t, n): found[(t, n)] = 1
VALTAG = {'string':'string','color':'color','dimen':'dimen','style':'style','bool':'bool','integer':'integer',
          'array':'array','string-array':'array','integer-array':'array','attr':'attr','drawable':'drawable'}
for d in sorted(os.listdir(res)):
    base = d.split('-')[0]
    for f in sorted(glob.glob(os.path.join(res, d, '*'))):
        name = os.path.basename(f)
        if name in ('public.xml', 'ids.xml') and base == 'values': continue
        txt = open(f, encoding='utf-8', errors='ignore').read() if f.endswith('.xml') else ''
        if base == 'values':
            for m in re.finditer(r'<(string|color|dimen|style|bool|integer|array|string-array|integer-array|attr|drawable)\s[^>]*?name="([^"]+)"', txt):
                n = m.group(2)
                if m.group(1) == 'attr' and n.startswith('android:'): continue
                add(VALTAG[m.group(1)], n)
        else:
            add(base, name.split('.')[0])
        for m in re.finditer(r'@\+id/(\w+)', txt): ids.add(m.group(1))
pub, missing = [], []
for (t, n) in sorted(found):
    rn = n.replace('.', '_')
    if t in R and rn in R[t]: pub.append('    <public type="%s" name="%s" id="0x%08x"/>' % (t, n, R[t][rn]))
    else: missing.append('%s/%s' % (t, n))
idl = []
for n in sorted(ids):
    if n in R.get('id', {}):
        pub.append('    <public type="id" name="%s" id="0x%08x"/>' % (n, R['id'][n]))
        idl.append('    <item type="id" name="%s"/>' % n)
    else: missing.append('id/' + n)
open(os.path.join(res, 'values/public.xml'), 'w').write('<?xml version="1.0" encoding="utf-8"?>\n<!-- Pins each resource to its value in the committed R.java. -->\n<resources>\n' + '\n'.join(pub) + '\n</resources>\n')
open(os.path.join(res, 'values/ids.xml'), 'w').write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n' + '\n'.join(idl) + '\n</resources>\n')
if missing: print('not in R.java (left unpinned):', ' '.join(missing))
print(len(pub), 'pinned')
