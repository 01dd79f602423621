#!/usr/bin/env bash
# Build step (generate-sources): Maven leaves AARs off the class paths, so each AAR that
# dependency:copy-dependencies put in target/aar is unpacked, its classes go to target/classes, and
# its res is compiled with the app's res in one aapt call that writes R for the app and each library.
# Usage: build-aars.sh <java.home>
set -euo pipefail
cd "$(dirname "$0")"
jar="$1/bin/jar"
res=() packages=()
mkdir -p target/classes target/generated-sources/r
for aar in target/aar/*.aar; do
    dir="${aar%.aar}"
    rm -rf "$dir" && mkdir -p "$dir"
    (cd "$dir" && "$jar" xf "../$(basename "$aar")")
    for classes in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$classes" ] && (cd target/classes && "$jar" xf "../../$classes")
    done
    if [ -d "$dir/res" ]; then
        res+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --extra-packages "$extra" -J target/generated-sources/r \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -F target/resources.ap_
