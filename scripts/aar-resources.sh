#!/usr/bin/env bash
# Build step (run by Maven in generate-sources): unpack each AAR, put its classes on the class path, then make the
# resource table and the R classes of the app, its module packages and every AAR that has resources, in one aapt call.
# Arguments: build dir, app R packages (colon separated), framework-res.apk, classes output dir.
set -e
out="$1"; pkgs="$2"; framework="$3"; classes="$4"; args=()
mkdir -p "$classes"
for f in "$out"/aars/*.aar; do
    d="${f%.aar}"
    if [ "$f" -nt "$d/.unzipped" ]; then
        rm -rf "$d"; mkdir -p "$d"; (cd "$d" && jar xf "$f")
        if [ -f "$d/classes.jar" ]; then (cd "$classes" && jar xf "$d/classes.jar"); fi
        touch "$d/.unzipped"
    fi
done
if [ -d src/main/assets ]; then args+=(-A src/main/assets); fi
for d in "$out"/aars/*/; do
    if [ -d "$d/res" ]; then
        args+=(-S "$d/res")
        pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
    fi
done
rm -rf "$out/generated-sources/r"; mkdir -p "$out/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${args[@]}" -I "$framework" \
    -J "$out/generated-sources/r" -F "$out/app.ap_" --extra-packages "$pkgs"
# Manifest.java of the app is a source file of its own; aapt's copy would be a second class of that name.
rm -f "$out/generated-sources/r/com/mellabex/everydayrecruit/Manifest.java"
