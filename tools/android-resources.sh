#!/usr/bin/env bash
# Android build step, run by Maven in generate-sources (see pom.xml):
# 1. unpacks the classes of every AAR dependency into target/classes (test-only AARs into
#    target/test-classes), since Maven puts no AAR on a class path;
# 2. links src/main/AndroidManifest.xml, src/main/res, the libraries' res and src/main/assets with
#    Debian's aapt into target/resources.ap_, the resource apk that Robolectric reads;
# 3. writes the library R classes to target/generated-sources/aapt. The app's own R is the
#    committed src/main/java/com/almedor/idcardmaker/R.java; res/values/public.xml keeps its ids.
set -euo pipefail
cd "$(dirname "$0")/.."
target=target
aars=$target/aars
gen=$target/generated-sources/aapt
rm -rf "$aars" "$gen"
mkdir -p "$aars" "$gen" "$target/classes" "$target/test-classes"

res_dirs=()
packages=()
seen=" "

unpack() {
    local list=$1 classes=$2 link=$3 aar name dir jar
    for aar in $(tr ':' ' ' < "$list"); do
        case "$seen" in *" $aar "*) continue ;; esac
        seen="$seen$aar "
        name=$(basename "$aar" .aar)
        dir=$aars/$name
        unzip -qo "$aar" -d "$dir"
        for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d "$classes"
        done
        # The old support libraries (ucrop's base) clash with androidx appcompat's res: classes only.
        case "$aar" in */com/android/support/*) continue ;; esac
        [ "$link" = yes ] || continue
        if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
            # aapt 1 does not know the aapt2 form <id name="x"/>.
            find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
            res_dirs+=(-S "$dir/res")
        fi
        if [ -s "$dir/R.txt" ]; then
            packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
        fi
    done
}

unpack "$target/aars-main.txt" "$target/classes" yes
unpack "$target/aars-test.txt" "$target/test-classes" no

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --non-constant-id \
    -M src/main/AndroidManifest.xml \
    -S src/main/res "${res_dirs[@]}" \
    -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$gen" --extra-packages "$extra" \
    -F "$target/resources.ap_"
# The committed R.java is the app's R: keep aapt's copy out of the source root.
mv "$gen/com/almedor/idcardmaker/R.java" "$target/R.generated.java"
