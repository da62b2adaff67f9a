#!/usr/bin/env bash
# The Android side of the Maven build, run in generate-sources:
#  1. copies src/main/java, less the files listed in build/excluded.txt, to target/generated-sources/app
#     (what Kotlin and javac compile);
#  2. unpacks the AARs that Maven resolved: their classes into target/classes (test-only ones into
#     target/test-classes, SmartRefreshLayout's moved from the support library to AndroidX), their
#     res/ into target/aar/<name>/res;
#  3. runs Debian's aapt (v1) over the app's res, stubs/res and the AARs' res, against the framework given:
#     R.java for the app and every library package (final ids), and target/resources.ap_;
#  4. writes Robolectric's test_config.properties.
# Usage: android-res.sh <basedir> <target> <app package> <framework-res.apk>
set -euo pipefail
base=$1 target=$2 pkg=$3 framework=$4
api=29
cd "$base"

# 1. sources
app_src="$target/generated-sources/app"
rm -rf "$app_src" && mkdir -p "$app_src"
excluded="$target/excluded.list"
sed -e 's/[[:space:]]*$//' -e '/^#/d' -e '/^$/d' build/excluded.txt > "$excluded"
find src/main/java -type f \( -name '*.java' -o -name '*.kt' \) | sort | { grep -vxFf "$excluded" || true; } |
    while read -r f; do
        d="$app_src/${f#src/main/java/}"
        mkdir -p "${d%/*}" && cp -p "$f" "$d"
    done

# 2. AARs
rm -rf "$target/aar" && mkdir -p "$target/aar" "$target/classes" "$target/test-classes"
unpack() { # aar, classes dir
    local name dir
    name=$(basename "$1" .aar)
    dir="$target/aar/$name"
    unzip -q -o "$1" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$2"
    for j in "$dir"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$2"; done
    return 0
}
for f in "$target"/aar-files/main/*.aar; do unpack "$f" "$target/classes"; done
for f in "$target"/aar-files/test/*.aar; do
    [ -f "$target/aar-files/main/$(basename "$f")" ] || unpack "$f" "$target/test-classes"
done
rm -rf "$target/aar-files"
# SmartRefreshLayout's classes name the support library: moved to AndroidX, as Gradle's jetifier does.
java "$base/build/Unshade.java" --jetify "$target/classes/com/scwang"

# aapt v1 reads aapt2-era resources only after these rewrites (on copies).
fix_res() { # res dir
    local d
    for d in "$1"/*; do # drop folders above the framework's API level
        if [[ $(basename "$d") =~ -v([0-9]+)$ ]] && (( BASH_REMATCH[1] > api )); then rm -rf "$d"; fi
    done
    find "$1" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r perl -0pi -e '
        s{<id\s+name="([^"]+)"\s*/>}{<item type="id" name="$1"/>}g;
        s{<id\s+name="([^"]+)"\s*>\s*</id>}{<item type="id" name="$1"/>}g;
        s{(<attr\s+name="android:[^"]+")\s+format="[^"]*"}{$1}g;
        s{<attr\s+format="[^"]*"\s+(name="android:[^"]+")}{<attr $1}g;
        s{<dimen\s+name="([^"]+)">([^<]*%)</dimen>}{<item type="dimen" format="fraction" name="$1">$2</item>}g;'
    find "$1" -name '*.xml' -not -path '*/values*' -print0 | xargs -0 -r perl -pi -e 's{"\@id/}{"\@+id/}g'
}

rm -rf "$target/res-app" && mkdir -p "$target/res-app"
cp -r src/main/res "$target/res-app/res" && fix_res "$target/res-app/res"
res_args=(-S "$target/res-app/res")
if [ -d stubs/res ]; then
    cp -r stubs/res "$target/res-app/stubs-res" && fix_res "$target/res-app/stubs-res"
    res_args+=(-S "$target/res-app/stubs-res")
fi

# Libraries: dependents before their dependencies (an AAR's R.txt holds its dependencies' symbols).
packages=()
while read -r _ dir; do
    [ -d "$dir/res" ] && fix_res "$dir/res" && res_args+=(-S "$dir/res")
    if [ -d "$dir/res" ] || [ -s "$dir/R.txt" ]; then
        packages+=("$(perl -ne 'print $1 and exit if /package="([^"]+)"/' "$dir/AndroidManifest.xml")")
    fi
done < <(for dir in "$target"/aar/*; do
    [ -d "$dir/res" ] || [ -s "$dir/R.txt" ] || continue
    echo "$(cat "$dir/R.txt" 2>/dev/null | wc -l) $dir"
done | sort -rn)
# Stand-ins whose code reads their own package's R (e.g. com.netease.nim.uikit.R.id.iv_back).
while read -r p; do [ -n "$p" ] && packages+=("$p"); done < <(sed -e '/^#/d' build/r-packages.txt)

rm -rf "$target/generated-sources/r" && mkdir -p "$target/generated-sources/r"
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" "${res_args[@]}" "${assets[@]}" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"

# 4. Robolectric's config
conf="$target/generated-test-resources/android/com/android/tools"
mkdir -p "$conf"
{
    echo "android_merged_manifest=$base/src/main/AndroidManifest.xml"
    echo "android_resource_apk=$target/resources.ap_"
    echo "android_merged_assets=$base/src/main/assets"
    echo "android_custom_package=$pkg"
} > "$conf/test_config.properties"
