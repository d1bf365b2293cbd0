#!/usr/bin/env python3
"""Developer aid: finds the source files that do not compile yet and writes them into pom.xml's
compiler <excludes>. It compiles all sources with javac (as build/check.sh does), drops every file
that has an error, and repeats until the rest compiles. Run after `mvn generate-sources`."""
import os, re, subprocess, sys

os.chdir(os.path.join(os.path.dirname(os.path.abspath(__file__)), '..'))
cp = 'target/classes:' + open('target/cp.txt').read().strip()
roots = ['src/main/java', 'stubs', 'target/generated-sources/r']
files = sorted(os.path.join(d, f) for r in roots for d, _, fs in os.walk(r) for f in fs if f.endswith('.java'))
left = set(files)
while True:
    with open('target/excludes-files.txt', 'w') as f:
        f.write('\n'.join(sorted(left)))
    out = subprocess.run(['javac', '-nowarn', '-XDshould-stop.ifError=FLOW', '-Xmaxerrs', '100000', '-encoding', 'UTF-8', '-proc:none',
                          '-d', 'target/excludes-check', '-cp', cp, '@target/excludes-files.txt'],
                         capture_output=True, text=True).stderr
    bad = {m for m in re.findall(r'^(\S+\.java):\d+: error', out, re.M)}
    if not bad:
        break
    left -= bad
    print(f'{len(bad)} files with errors, {len(left)} left', file=sys.stderr)
out = sorted(f[len('src/main/java/'):] for f in set(files) - left if f.startswith('src/main/java/'))
stub_bad = sorted(f for f in set(files) - left if not f.startswith('src/main/java/'))
if stub_bad:
    print('not compiling outside src/main/java:', *stub_bad, sep='\n  ', file=sys.stderr)
pom = open('pom.xml').read()
body = ''.join(f'            <exclude>{f}</exclude>\n' for f in out)
pom = re.sub(r'(<excludes>\n)(.*?)(          </excludes>)', lambda m: m.group(1) + body + m.group(3), pom, flags=re.S)
open('pom.xml', 'w').write(pom)
print(f'{len(out)} files excluded', file=sys.stderr)
