#!/usr/bin/env python3
"""Finds the largest part of src/main/java that compiles, and writes the rest to
build/excluded/not-compiling.txt (the subset build leaves those files out).

It compiles everything but build/excluded/kept-out.txt, drops each file that kotlinc or javac reports
an error in, and compiles again until nothing fails. Run from the project's root:
    python3 build/census.py [--from-current] [--report DIR]
--from-current starts from the present list instead of from nothing left out (fewer rounds).
--report DIR writes the first round's errors, one file per source, under DIR (for fixing them).
"""
import os, re, subprocess, sys

ROOT = os.getcwd()
OUT = os.path.join(ROOT, "build/excluded/not-compiling.txt")
KT = re.compile(r"^(?:\S*?)target/src-built/(\S+?\.kt):\d+:\d+: error:")
JV = re.compile(r"^\[ERROR\] \S*?/target/src-built/(\S+?\.java):\[\d+,\d+\]")
STUB = re.compile(r"^(?:\[ERROR\] )?\S*?stubs/\S+?\.(?:kt|java)[:\[]")


def javac_rounds(excluded, classpath):
    """After a full build: javac alone over target/src-built less the files dropped since, until it is clean."""
    while True:
        src = os.path.join(ROOT, "target/src-built")
        files = []
        for base in (src, os.path.join(ROOT, "stubs/sdk"), os.path.join(ROOT, "target/generated-sources/r")):
            for d, _, names in os.walk(base):
                for n in names:
                    rel = os.path.relpath(os.path.join(d, n), src)
                    if n.endswith(".java") and not (base == src and rel in excluded):
                        files.append(os.path.join(d, n))
        with open(os.path.join(ROOT, "target/census-files.txt"), "w") as o:
            o.write("\n".join(files))
        r = subprocess.run(["javac", "-proc:none", "-nowarn", "-encoding", "UTF-8", "-Xmaxerrs", "100000",
                            "-XDshould-stop.ifError=FLOW", "-d", os.path.join(ROOT, "target/census-classes"),
                            "-cp", classpath, "@" + os.path.join(ROOT, "target/census-files.txt")],
                           cwd=ROOT, stdout=subprocess.PIPE, stderr=subprocess.STDOUT, text=True)
        bad = {m.group(1) for m in (re.match(r"^\S*?target/src-built/(\S+?\.java):\d+: error:", l)
                                    for l in r.stdout.splitlines()) if m}
        print(f"  javac round: {len(bad)} more files with errors", flush=True)
        if not bad:
            return
        excluded |= bad
        for f in sorted(bad):
            print("    " + f)


def compile_once():
    r = subprocess.run(["mvn", "-o", "-q", "-B", "compile"], cwd=ROOT, stdout=subprocess.PIPE,
                       stderr=subprocess.STDOUT, text=True)
    return r.returncode, r.stdout


def main():
    args = sys.argv[1:]
    report = args[args.index("--report") + 1] if "--report" in args else None
    excluded = set()
    if "--from-current" in args and os.path.exists(OUT):
        excluded = {l.strip() for l in open(OUT) if l.strip() and not l.startswith("#")}
    first = True
    for round_no in range(1, 60):
        write(excluded)
        rc, log = compile_once()
        bad, lines = set(), {}
        for line in log.splitlines():
            m = KT.match(line) or JV.match(line)
            if m:
                bad.add(m.group(1))
                lines.setdefault(m.group(1), []).append(line)
            elif STUB.match(line):
                print("error in stubs/: " + line)
        if first and report:
            os.makedirs(report, exist_ok=True)
            for f, ls in lines.items():
                with open(os.path.join(report, f.replace("/", "__") + ".txt"), "w") as o:
                    o.write("\n".join(ls) + "\n")
            with open(os.path.join(report, "_all.log"), "w") as o:
                o.write(log)
        first = False
        print(f"round {round_no}: rc={rc}, {len(bad)} files with errors, {len(excluded)} left out", flush=True)
        for f in sorted(bad):
            print("  " + f)
        if rc == 0:
            break
        if not bad:
            print(log[-4000:])
            sys.exit("compile failed with no file to leave out")
        excluded |= bad
        if all(f.endswith(".java") for f in bad):
            cp = subprocess.run(["mvn", "-o", "-q", "-B", "dependency:build-classpath", "-Dmdep.includeScope=compile",
                                 "-Dmdep.outputFile=target/census-cp.txt"], cwd=ROOT, stdout=subprocess.DEVNULL)
            deps = open(os.path.join(ROOT, "target/census-cp.txt")).read().strip()
            javac_rounds(excluded, "target/kotlin-classes:target/classes:" + deps)
    write(excluded)


def write(excluded):
    with open(OUT, "w") as o:
        o.write("# Written by build/census.py: files that do not compile yet (src/main/java paths).\n")
        for f in sorted(excluded):
            o.write(f + "\n")


if __name__ == "__main__":
    main()
