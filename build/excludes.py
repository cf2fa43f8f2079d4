#!/usr/bin/env python3
"""Recomputes the build's list of first-commit files that don't compile yet (the <excludes> of pom.xml).

Run from the project root after `mvn generate-sources` (it needs the unpacked classes and the class path):
    python3 build/excludes.py          # rewrite the list in pom.xml
    python3 build/excludes.py --dry-run [FILE ...]  # change nothing; say whether each FILE compiles, and why not
It compiles every source with javac, drops each file that has an error, and repeats until the rest compiles.
A file that is not of the first commit (stubs/, new classes) that fails is printed as a warning and listed
too, until it is mended; so is a test that doesn't compile yet (<testExcludes>). Neither may stay at a commit.
The build folder is $BUILD_DIR (default target).
"""
import os
import re
import subprocess
import sys
import tempfile

BUILD = os.environ.get('BUILD_DIR', 'target')
ROOTS = ['src/main/java', 'stubs/java', 'stubs/server/java', BUILD + '/generated-sources/r']
TEST_ROOT = 'src/test/java'
ERROR = re.compile(r'^(\S+\.java):\d+: error:', re.M)


def first_commit_files():
    root = subprocess.run(['git', 'rev-list', '--max-parents=0', 'HEAD'], capture_output=True, text=True,
                          check=True).stdout.split()[-1]
    out = subprocess.run(['git', 'ls-tree', '-r', '--name-only', root, 'src/main/java'], capture_output=True,
                         text=True, check=True).stdout.split()
    return {p for p in out if p.endswith('.java')}


def classpath(scope):
    cp_file = f'{BUILD}/classpath-{scope}.txt'
    subprocess.run(['mvn', '-q', '-B', f'-Dbuild.dir={os.path.abspath(BUILD)}', 'dependency:build-classpath',
                    f'-Dmdep.includeScope={scope}', f'-Dmdep.outputFile={os.path.abspath(cp_file)}'], check=True)
    return open(cp_file).read().strip()


def javac(files, cp, processors, out):
    with tempfile.NamedTemporaryFile('w', suffix='.txt') as args:
        args.write('\n'.join(sorted(files)))
        args.flush()
        r = subprocess.run(['javac', '-encoding', 'UTF-8', '-Xmaxerrs', '100000', '-nowarn', '-implicit:none',
                            '-d', out, '-cp', cp, '-processorpath', processors, '@' + args.name],
                           capture_output=True, text=True)
        return r.stdout + r.stderr


def fixpoint(files, cp, processors, out):
    """Drops failing files until the rest compiles (into out); returns (compiling files, errors per dropped file)."""
    files, why = set(files), {}
    while files:
        errors = javac(files, cp, processors, out)
        bad = {os.path.normpath(p) for p in ERROR.findall(errors)}
        if not bad:
            break
        for block in re.split(r'\n(?=\S+\.java:\d+: error:)', errors):
            m = ERROR.match(block)
            if m:
                why.setdefault(os.path.normpath(m.group(1)), []).append(block)
        files -= bad
        print(f'{len(bad)} files dropped, {len(files)} left', file=sys.stderr)
    return files, why


def java_files(roots):
    found = set()
    for root in roots:
        for top, _, names in os.walk(root):
            found.update(os.path.join(top, n) for n in names if n.endswith('.java'))
    return found


def relative(path, roots):
    return next(path[len(r) + 1:] for r in roots if path.startswith(r + '/'))


def write_list(text, tag, item, paths):
    body = ''.join(f'                        <{item}>{p}</{item}>\n' for p in paths)
    return re.sub(rf'<{tag}>.*?</{tag}>', lambda m: f'<{tag}>\n{body}                    </{tag}>', text, flags=re.S)


def main():
    args = sys.argv[1:]
    dry = '--dry-run' in args
    wanted = {os.path.normpath(a) for a in args if not a.startswith('--')}
    first = first_commit_files()
    sources = java_files(ROOTS)
    main_cp = BUILD + '/classes:' + classpath('compile')
    processors = ':'.join(p for p in main_cp.split(':') if 'lombok' in p)
    with tempfile.TemporaryDirectory() as out:
        files, why = fixpoint(sources, main_cp, processors, out)
        test_cp = f'{out}:{BUILD}/classes:{BUILD}/test-classes:' + classpath('test')
        with tempfile.TemporaryDirectory() as test_out:
            tests = java_files([TEST_ROOT])
            test_files, test_why = fixpoint(tests, test_cp, processors, test_out)
    why.update(test_why)
    for p in sorted(wanted):
        ok = p in files or p in test_files
        print(f'== {p}: ' + ('compiles' if ok else 'does not compile'))
        if not ok:
            print('\n'.join(why.get(p, ['(only errors of files it needs)'])[:30]))
    own = sorted(p for p in sources - files if p not in first and not p.startswith(BUILD))
    failing_tests = sorted(tests - test_files)
    if own or failing_tests:
        print('WARNING: files that are not of the first commit fail to compile (listed too, until mended):')
        for p in own + failing_tests:
            print('   ', p)
            print('\n'.join(why.get(p, ['    (only errors of files it needs)'])[:10]))
    excluded = sorted(p[len('src/main/java/'):] for p in sources - files if p in first)
    print(f'{len(excluded)} first-commit files excluded, {len(first) - len(excluded)} compile')
    if dry:
        return
    text = open('pom.xml', encoding='utf-8').read()
    text = write_list(text, 'excludes', 'exclude', excluded + [relative(p, ROOTS) for p in own])
    text = write_list(text, 'testExcludes', 'testExclude', [relative(p, [TEST_ROOT]) for p in failing_tests])
    open('pom.xml', 'w', encoding='utf-8').write(text)


if __name__ == '__main__':
    main()
