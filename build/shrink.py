#!/usr/bin/env python3
"""Recomputes build/excluded.txt: compiles from a clean target (mvn -o clean compile), adds every file that the compilers report an error
in, and repeats until the build passes. With --all it starts from an empty list, so files that compile now come
back in. Run from the project root."""
import os, re, subprocess, sys

EX = 'build/excluded.txt'
SRC = re.compile(r'target/src-included/(\S+?\.(?:java|kt))')
SUPER = re.compile(r'class ([\w.]+), unresolved supertypes')

if '--all' in sys.argv:
    open(EX, 'w').close()
it = 0
os.makedirs('build/shrink-logs', exist_ok=True)
while True:
    it += 1
    r = subprocess.run(['mvn', '-B', '-q', '-o', 'clean', 'compile'], capture_output=True, text=True)
    out = r.stdout + r.stderr
    for name in ('target/shrink-last.log', f'build/shrink-logs/pass{it}.log'):
        with open(name, 'w') as f:
            f.write(out)
    bad = set()
    for line in out.splitlines():
        if not (line.startswith('[ERROR]') or line.startswith('e: ')):
            continue
        m = SRC.search(line)
        if m:
            bad.add(m.group(1))
        m = SUPER.search(line)
        if m:
            parts = m.group(1).split('.')
            for k in range(len(parts), 0, -1):
                for ext in ('.java', '.kt'):
                    f = '/'.join(parts[:k]) + ext
                    if os.path.exists('target/src-included/' + f):
                        bad.add(f)
    cur = set(l.strip() for l in open(EX) if l.strip())
    new = bad - cur
    print(f'pass {it}: rc={r.returncode}, {len(new)} more left out, {len(cur | bad)} in all', flush=True)
    if r.returncode == 0 or not new:
        sys.exit(r.returncode)
    with open(EX, 'w') as f:
        f.writelines(x + '\n' for x in sorted(cur | bad))
