#!/usr/bin/env python3
"""Find which files of src/main/java compile now, and write the others into pom.xml's excludes.

usage: tools/compile-set.py [--report FILE]    (after `mvn -q generate-sources`: AARs unpacked, aapt run)

It compiles every source of the build (src/main/java, the aapt R classes, stubs/java) with javac and no
source path, drops each file of src/main/java that has an error, and repeats until the rest compiles.
The dropped files go between the compile-set markers of pom.xml. The generated R classes and stubs/ must
compile: an error there stops the script. With --report FILE, one compile of all files writes its errors
(each file's own errors, before the files that use it are dropped) to FILE, and pom.xml stays as it is.
"""
import glob, os, re, subprocess, sys, tempfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
SRC = os.path.join(ROOT, 'src/main/java')
ALWAYS_OUT = {'R$id.java', 'R$string.java'}   # aapt's R replaces them (README)
report = sys.argv[2] if sys.argv[1:2] == ['--report'] else None
os.chdir(ROOT)

with tempfile.NamedTemporaryFile('r') as f:
    subprocess.check_call(['mvn', '-q', 'dependency:build-classpath', '-Dmdep.includeScope=compile',
                           '-Dmdep.outputFile=' + f.name])
    cp = f.read().strip().split(os.pathsep)
cp += glob.glob('target/aar/*/classes.jar') + glob.glob('target/aar/*/libs/*.jar')
lombok = [p for p in cp if '/lombok/' in p]

fixed = sorted(glob.glob('target/generated-sources/aapt/**/*.java', recursive=True)
               + glob.glob('stubs/java/**/*.java', recursive=True))
own = sorted(p for p in glob.glob(SRC + '/**/*.java', recursive=True) if os.path.basename(p) not in ALWAYS_OUT)
included = set(own)
err = re.compile(r'^(.*\.java):\d+: error:')

while True:
    with tempfile.TemporaryDirectory() as out:
        argfile = os.path.join(out, 'files')
        with open(argfile, 'w') as f:
            f.write('\n'.join('"%s"' % p for p in fixed + sorted(included)))
        r = subprocess.run(['javac', '-d', out, '-nowarn', '-Xmaxerrs', '100000', '-encoding', 'UTF-8',
                            '--release', '8', '-XDshould-stop.ifError=FLOW', '-sourcepath', os.path.join(out, 'none'),
                            '-cp', os.pathsep.join(cp), '-processorpath', os.pathsep.join(lombok),
                            '@' + argfile], capture_output=True, text=True)
    if report:
        open(report, 'w').write(r.stderr)
        sys.exit('%d files have errors: see %s' % (len({m.group(1) for m in map(err.match, r.stderr.splitlines()) if m}), report))
    bad = {os.path.abspath(m.group(1)) for m in map(err.match, r.stderr.splitlines()) if m}
    if r.returncode == 0:
        break
    outside = sorted(p for p in bad if not p.startswith(SRC + '/'))
    if outside or not bad:
        sys.stderr.write(r.stderr)
        sys.exit('compile-set: errors outside src/main/java: %s' % outside)
    included -= bad
    print('%d files with errors, %d left' % (len(bad), len(included)))

excluded = sorted(os.path.relpath(p, SRC) for p in set(own) - included)
print('%d of %d files compile; %d excluded' % (len(included), len(own), len(own) - len(included)))
pom = open('pom.xml').read()
begin, end = '<!-- compile-set:begin -->', '<!-- compile-set:end -->'
indent = ' ' * 12
# Maven reads "$$" in a plugin's configuration as one "$"
body = ''.join('\n%s<exclude>%s</exclude>' % (indent, p.replace('$$', '$$$$')) for p in excluded)
pom = pom[:pom.index(begin) + len(begin)] + body + '\n' + indent + pom[pom.index(end):]
open('pom.xml', 'w').write(pom)
